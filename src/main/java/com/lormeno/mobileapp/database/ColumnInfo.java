package com.lormeno.mobileapp.database;

/**
 * A column name / column type pair describing a column of a content table.
 */
public class ColumnInfo {

    /**
     * Stored exactly as passed, without checks; both fields are public and can be changed later.
     */
    public String mColName;
    public String mColType;

    /**
     * @param colName
     *            The name of the column
     * @param colType
     *            The type of data stored in the column
     */
    public ColumnInfo(String colName, String colType) {
        this.mColName = colName;
        this.mColType = colType;
    }

}
