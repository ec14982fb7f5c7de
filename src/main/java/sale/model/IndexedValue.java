/*
 * Holds a double with a one-based position: new IndexedValue(2.5, 3) gives getValue 2.5 and
 * getIndex 2.
 */
package sale.model;

import app.invoice.ExportColumnNames;

public final class IndexedValue implements ExportColumnNames
{
	private int position;
	private double value;
	
	public IndexedValue(double value, int index) {
		this.value = value;
		this.position = index;

	}	
	// position is counted from 1, the index from 0
	public int getIndex() { return this.position - 1; }	
	public double getValue() { return this.value; }
}
