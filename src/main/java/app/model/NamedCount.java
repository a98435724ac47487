/*
 * Holds a name and an integer count in public mutable fields, set by the constructor.
 */
package app.model;

public class NamedCount {
    /**
     * 名称
     */
    public String name;

    /**
     * 计数
     */
    public int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
