/*
 * Mutable pair of a text label and a double amount, both public fields set by the constructor.
 */
package sale.model;

public final class LabelledAmount {
	public String label;
	public double amount;
	
	public LabelledAmount(String iLabel, double iAmount) {
		label = iLabel;
		amount = iAmount;
	}
}
