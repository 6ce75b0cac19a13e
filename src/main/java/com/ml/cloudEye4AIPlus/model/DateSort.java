package com.ml.cloudEye4AIPlus.model;

import java.util.Comparator;

/**
 * Comparator that negates getDate().compareTo, so FileListViewInfo items sort by date in reverse
 * natural order, greatest first.
 */
public class DateSort implements Comparator<FileListViewInfo> {
    @Override
    public int compare(FileListViewInfo arg0, FileListViewInfo arg1) {
        return -arg0.getDate().compareTo(arg1.getDate());
    }

}
