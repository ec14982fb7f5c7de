/*
 * Sale line with a name, quantity, count and unit price, plus two derived amounts. value comes
 * from quantity times price and total from count times price, both passed through
 * AppSettings.roundValue with 2. The constructor and each add method recompute only the amount
 * tied to the field they change. setFixedAmount sets the price to zero and shifts one amount
 * directly.
 */
package sale.model;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

public final class WeighedItem implements ExportColumnNames
{
	String name;
	double quantity;
	double count;
	double value = 0f;
	double unitPrice;	// cena jednostkowa
	double total = 0f;

	public WeighedItem( String name, double quantity, double count,  double price) {
		this.name = name;
		this.quantity = quantity;
		this.count = count;
		this.unitPrice = price;
		// For example, quantity 1.5 at price 4.0 gives a product of 6.0 before rounding, and count
		// 2 gives 8.0 for total.
		this.value = AppSettings.roundValue(this.quantity * this.unitPrice, 2);
		this.total =  AppSettings.roundValue(this.count * this.unitPrice, 2);
  
	}
	
	public final void addQuantity(double addQuantity) {	  
		this.quantity += addQuantity;
		this.value =  AppSettings.roundValue(this.quantity * this.unitPrice, 2);		
	}

	public final void addCount(double addCount) {
	  
		this.count += addCount;
	
		this.total =  AppSettings.roundValue(this.count * this.unitPrice, 2);		
	}
	
	public final double getUnitPrice() {
		return this.unitPrice;
	}	

	public final double getQuantity() {
		return this.quantity;
	}

	public final double getCount() {
		return this.count;
	}
	
	
	public final String getName() {
		return this.name;
	}

	public final double getValue() {
		return this.value;
	}
	
	public final double getTotal() {
		return this.total;
	}

	public final void setUnnamed() {
		this.name = "R\u00f3\u017cne...";
	}

	public final void setFixedAmount(double otherAmount)
	{
		this.quantity = 1f;
		this.count = 1f;
		this.unitPrice = 0f;
		
		// Double.compare orders -0.0 below 0.0, so negative zero takes the first case and leaves
		// total unchanged. NaN sorts above all values, so it takes the last case and makes value
		// NaN.
		switch(Double.compare(otherAmount, 0f))
		{
			// Value 10, total 10 and otherAmount -3 leave value 10 and total 7. A later add method
			// recomputes from the zero price.
			case -1:	// otherAmount < 0
				this.total += otherAmount;
				break;
			case 0:		// otherAmount = 0	
				break;
			case 1:		// otherAmount > 0
				this.value += otherAmount;
				break;
				
		}		
	}
	
}
