/*
 * Plain holder for a sale's subtotal, tax, discount and total, all starting at zero, plus a public
 * untyped item list. The setters store values as given, so nothing here keeps total consistent
 * with the other three.
 */
package sale.model;

import app.invoice.ExportColumnNames;

import java.util.ArrayList;

public final class SaleTotals implements ExportColumnNames
{
	double subtotal = 0f;
	double tax = 0f;
	double discount = 0f; 
	double total = 0f;
	
	public ArrayList items = new ArrayList();
	
	public double getSubtotal() { return subtotal;}
	public double getTax() { return tax; }
	public double getTotal() { return this.total; }
	public double getDiscount() { return this.discount; }
	public void setSubtotal(double value) { this.subtotal = value; }
	public void setTax(double value) { this.tax = value; }
	public void setTotal(double value) { this.total = value; }
	public void setDiscount(double value) { this.discount = value; }
	
}
