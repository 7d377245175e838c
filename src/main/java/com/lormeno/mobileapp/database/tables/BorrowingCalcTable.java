/*
 * Defines the borrowing-calculator results table and creates it together with the master results
 * table from CalculatorDataTable. createBorrowingTable first runs the inherited createTable, which
 * creates the master table and empties the shared statement list when it succeeds. It then queues
 * this table's CREATE statement and runs the queue in its own transaction. The column constants
 * are the keys for the stored calculator inputs and outputs, and the loanResults column comes from
 * the parent.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lormeno.mobileapp.utilities.ProfileUtils;
import com.lormeno.mobileapp.utilities.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class BorrowingCalcTable extends CalculatorDataTable {
    private static final String TAG = BorrowingCalcTable.class.getSimpleName();

    /**
     * Both constants hold the same table name, and both bundle keys below hold "result".
     */
    static final public String RESULTS_TABLE = "results_borrowing";
    static final public String CALC_BORROWING = "results_borrowing";

    static final public String BUNDLE_BORROWING_CAPACITY = "result";

    static final public String BUNDLE_RESULTS = "result";

    //column id is inherited from CalculatorDataTable.RMT_COL_ID
    static final public String COLUMN_NAME = "name";
    /**
     * name, date and moduleId use the same column names as the master table.
     */
    static final public String COLUMN_DATE = "date";
    static final public String COLUMN_MODULE_TYPE = "moduleId";
    static final public String COLUMN_APPLICANT1_NET_INCOME = "netIncome1";
    static final public String COLUMN_APPLICANT2_NET_INCOME = "netIncome2";
    static final public String COLUMN_GROSS_MONTHLY_RENT = "grossMonthly";
    static final public String COLUMN_OTHER_NET_INCOME = "otherNetIncome";
    static final public String COLUMN_OTHER_LOAN_REPAYMENT = "otherLoanRepayments";
    static final public String COLUMN_TOTAL_CREDIT_LIMIT = "totalCreditCardLimit";
    static final public String COLUMN_SINGLE_COUPLE = "singleOrCouple";
    static final public String COLUMN_DEPENDANTS = "dependents";
    static final public String COLUMN_INTEREST_RATE = "interestRate";
    static final public String COLUMN_LOAN_TERM = "loanTerm";
    static final public String COLUMN_MONTHLY_PAYMENT = "monthlyPayment";
    static final public String COLUMN_BORROWING_POWER = "borrowingPower";


    public BorrowingCalcTable(Context context) {
        super(context);
    }

    /**
     * Returns true when the results-table statements ran and false on an SQLException; the result
     * of the inherited createTable is not checked.
     */
    public boolean createBorrowingTable()
    {
        boolean retVal = false;

        createTable();

        SQLiteDatabase db = mDatabaseManager.openDatabase();
        // createSQLTableQueries is shared with createTable and only a successful run there clears
        // it, so this statement is added to whatever is still queued.
        createSQLTableQueries.add(getTableSchemas().get(0));
        try {
            ProfileUtils.startProfile(TAG + ".onCreate()");
            db.beginTransaction();
            for (String sql : createSQLTableQueries) {
                if (sql != null) {
                    SmartLog.v(TAG, "Create Table SQL: " + sql);

                    db.execSQL(sql);
                }
                // Counts every queued entry, null ones included.
                queryCount += 1;
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            SmartLog.w(TAG, ex.getMessage());
            db.endTransaction();
            mDatabaseManager.closeDatabase();
            return retVal;
        }
        db.endTransaction();
        mDatabaseManager.closeDatabase();
        ProfileUtils.endProfile(TAG + ".onCreate()");

        return true;
    }


    private List<String> getTableSchemas()
    {
        List<String> tableQueries = new ArrayList<>();

        String createResultsTableSql = "CREATE TABLE IF NOT EXISTS " + RESULTS_TABLE + " (" + RMT_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + //auto increment id @0
                COLUMN_NAME + " TEXT," + //@1
                COLUMN_DATE + " NUMERIC, " + //@2
                COLUMN_MODULE_TYPE + " TEXT," + //@3
                COLUMN_APPLICANT1_NET_INCOME + " REAL," + //@4
                COLUMN_APPLICANT2_NET_INCOME + " REAL, " + //@5
                COLUMN_GROSS_MONTHLY_RENT + " REAL," + //@6
                COLUMN_OTHER_NET_INCOME + " REAL, " + //@7
                COLUMN_OTHER_LOAN_REPAYMENT + " REAL," + //@8
                COLUMN_TOTAL_CREDIT_LIMIT + " REAL, " + //@9
                COLUMN_SINGLE_COUPLE + " REAL," + //@10
                COLUMN_DEPENDANTS + " REAL, " + //@11
                COLUMN_RESULTS + " TEXT, " + //@12
                COLUMN_INTEREST_RATE + " REAL," + //@13
                COLUMN_LOAN_TERM + " REAL, " + //@14
                COLUMN_MONTHLY_PAYMENT + " REAL," + //@15
                COLUMN_BORROWING_POWER + " REAL" + //@16
                ")";
        tableQueries.add(createResultsTableSql);

        return tableQueries;
    }
}
