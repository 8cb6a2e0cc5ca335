/*
 * Holds one finance row's display text and row id, which the list adapter shows and tags.
 */
package com.tellania.iperform.finances;

class FinanceItem{
    public String vendor;
    public String category;
    public String date;
    public String price;
    public Integer rowId;
    final FinancesActivity activity;
    
    FinanceItem(final FinancesActivity activity) {
    	this.activity = activity;
    }
}
