/*
 * Holds one search hit: a type tag from SearchActivity's constants, the record id to open, and the
 * text shown in its row.
 */
package com.tellania.iperform;

class SearchResult {
	
	SearchResult(SearchActivity activity) {
	   this.activity = activity;
	}
	
	char   type;
	int    id;
	String text;

	final SearchActivity activity;
	
	public void setType(char type) {
		this.type = type;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
} /* SearchResult */
