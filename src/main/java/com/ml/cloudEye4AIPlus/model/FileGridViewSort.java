/*
 * Sorts FileGridViewInfo items newest creation time first.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.Comparator;

public class FileGridViewSort implements Comparator<FileGridViewInfo>{

    @Override
    public int compare(FileGridViewInfo lhs, FileGridViewInfo rhs) {
        // Negation reverses order: for times 5 and 9 the result turns positive, so 9 sorts first.
        return -lhs.getCreatTime().compareTo(rhs.getCreatTime());
    }

}
