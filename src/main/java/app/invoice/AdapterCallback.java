package app.invoice;

/**
 * Receives the plus and minus taps of a product row: direction 1 or -1 and the product's id.
 */
public interface AdapterCallback {
	void zmienIlosc(int kierunek, long idTowaru);
}
