/*
 * Plain value holder with two public, mutable path fields and no logic.
 */
package bridefen.HVDutils;

/**
 * One frame in the assets: the full-size frame and its thumbnail.
 */
public class AssetEntry {
    public String framePath;
    public String path;

    public AssetEntry(String framePath, String path) {
        this.framePath = framePath;
        this.path = path;
    }
}
