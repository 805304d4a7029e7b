/*
 * Declares an empty package-private abstract class with no members.
 */
package bridefen.HVDactivities;

abstract class CollageActivityBase
{
}
