/*
 * A static holder, abstract and so never instantiated, for an ordered array of five attribute
 * resource ids.
 */
package pellemex.ridpho.togrid;

public abstract class ThemeAttrIds {
  // attribute resource ids
  public static final int[] attrIds = new int[] {
    2130903136,
    2130903137,
    2130903156,
    2130903779,
    2130903781
  };
}
