/*
 * Plain holder of one int status; the no-argument constructor leaves it at Java's default of 0,
 * the loading state.
 */
package com.bratetix.commonapp.module.common.adapter;

/**
 * One placeholder row for EmptyDataAdapter: status 0 while the list loads, 1 when it came back
 * empty.
 */
public class EmptyData {
    public int status;

    public EmptyData() {
    }

    public EmptyData(int status) {
        this.status = status;
    }
}
