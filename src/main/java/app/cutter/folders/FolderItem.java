/*
 * Plain data holder for one folder: public name, path and detail strings.
 */
package app.cutter.folders;

public class FolderItem {

    public String name;
    public String path;
    public String detail;
}
