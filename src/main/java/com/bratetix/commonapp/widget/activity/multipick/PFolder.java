/*
 * Plain record of a picture folder whose identity is its path alone, so name, cover, selection and
 * count are ignored when folders are compared or hashed, for example in sets or maps.
 */
package com.bratetix.commonapp.widget.activity.multipick;

/**
 * A picture folder: two folders are equal when their paths are equal.
 */
public class PFolder {
    public String name;
    public String path;
    public Image cover;
    public boolean isselected;
    public int count;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PFolder)) {
            return false;
        }
        String other = ((PFolder) o).path;
        // A null path equals only another null path, which matches hashCode returning 0.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
