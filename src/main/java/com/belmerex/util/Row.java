package com.belmerex.util;

/**
 * One row of a table: the record it shows and the component of its button column.
 */
public class Row {
    private Object record;
    private Object button;

    public void setRecord(Object record) {
        this.record = record;
    }

    public Object record() {
        return record;
    }

    public void setButton(Object button) {
        this.button = button;
    }

    public Object button() {
        return button;
    }
}
