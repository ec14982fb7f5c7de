/*
 * Fills a GusLookupTask's inputs from its name and address fields and closes the dialog. The name,
 * or the short name when the name is null, is wrapped into up to four inputs. An address is then
 * built from street, building, flat, postal code and city, or from city and post office when there
 * is no street. It is written to cityInput and streetInput as two fixed or wrapped lines.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

final class ResultTextListener implements View.OnClickListener {
	ResultTextListener(GusLookupTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// When nipInput is null nothing is filled in and the dialog just closes.
		if (owner.nipInput == null) {
			dialog.dismiss();
			return;
		}

		String tempString = owner.name;

		if ((tempString == null) && (owner.shortName != null)) {
			tempString = owner.shortName;
		}

		int wrappedIdx = 1;
		StringBuffer tempBuffer = new StringBuffer();

		// Wrap the name word by word over up to four lines shorter than 25 characters
		if (null != tempString) {
			tempString = tempString.replaceAll("\\s+", " ");
			// All four name lines are cleared first, so fields past the last wrapped line don't
			// keep older text.
			owner.nipInput.setText("");
			owner.nameInput.setText("");
			owner.shortNameInput.setText("");
			owner.postalCodeInput.setText("");

			int spaceIdx = 0;
			int wrapLength = 0;

			do {
				// 32 is the space; when indexOf returns -1 the word runs to the string's end.
				spaceIdx = tempString.indexOf(32, wrapLength);

				if (0 > spaceIdx)
					spaceIdx = tempString.length();

				String wordPart = tempString.substring(wrapLength, spaceIdx);

				// The joining space is not counted, so a line can reach 25 characters (12 + space
				// + 12). A word of 25 or more on an empty line flushes an empty line.
				if (tempBuffer.toString().length() + wordPart.length() < 25) {
					if (tempBuffer.toString().length() > 0)
						wordPart = " " + wordPart;

					tempBuffer.append(wordPart);
				} else {
					switch (wrappedIdx) {
					case 1:
						owner.nipInput.setText(tempBuffer.toString());
						tempBuffer.setLength(0);
						break;
					case 2:
						owner.nameInput.setText(tempBuffer.toString());
						tempBuffer.setLength(0);
						break;
					case 3:
						owner.shortNameInput.setText(tempBuffer.toString());
						tempBuffer.setLength(0);
						break;
					case 4:
						owner.postalCodeInput.setText(tempBuffer.toString());
						tempBuffer.setLength(0);
						break;
					}

					tempBuffer.setLength(0);
					tempBuffer.append(wordPart);
					wrappedIdx++;

					// Once the fourth line is flushed the loop stops, and the buffered word and
					// the rest are not shown, since no switch has a case 5.
					if (wrappedIdx > 4) {
						break;
					}
				}

				// Past the last word spaceIdx equals the length, so wrapLength becomes length + 1
				// and the loop ends.
				wrapLength = spaceIdx + 1;

			} while (wrapLength <= tempString.length());

			// Writes the last partial line to the current field. For example, three 10-character
			// words give "w1 w2" (21) in nipInput, then the third word in nameInput.
			switch (wrappedIdx) {
			case 1:
				owner.nipInput.setText(tempBuffer.toString());
				break;
			case 2:
				owner.nameInput.setText(tempBuffer.toString());
				break;
			case 3:
				owner.shortNameInput.setText(tempBuffer.toString());
				break;
			case 4:
				owner.postalCodeInput.setText(tempBuffer.toString());
				break;
			}
		}

		tempString = null;
		wrappedIdx = 1;

		tempBuffer = new StringBuffer();

		StringBuffer addressBuffer = new StringBuffer();

		StringBuffer streetBuffer = new StringBuffer();

		StringBuffer cityBuffer = new StringBuffer();

		if ((owner.street != null) && (owner.street.length() > 0)) {
			tempString = owner.street.toLowerCase();

			// Drop the "ul.", "al." or "os." prefix together with the following character
			if (tempString.startsWith("ul.")
					|| tempString.startsWith("al.")
					|| tempString.startsWith("os.")) {
				tempString = owner.street.substring(
						Math.min(4, owner.street.length()), owner.street.length());
			} else {
				tempString = owner.street;
			}

			addressBuffer.append(tempString);

			if ((owner.buildingNumber != null)
					&& (owner.buildingNumber.length() > 0)) {
				addressBuffer.append(" " + owner.buildingNumber);

				if ((owner.flatNumber != null)
						&& (owner.flatNumber.length() > 0)) {
					addressBuffer.append("/" + owner.flatNumber);
				}
			}

			// streetBuffer keeps the street line before the postal code and city are added, while
			// addressBuffer goes on to hold the full one-line address.
			streetBuffer.append(addressBuffer.toString());

			if ((owner.postalCode != null) && (owner.postalCode.length() > 0)) {
				addressBuffer.append(" " + owner.postalCode);
				cityBuffer.append(owner.postalCode);
			}

			if ((owner.city != null) && (owner.city.length() > 0)) {
				addressBuffer.append(" " + owner.city);
				cityBuffer.append(" " + owner.city);
			}
		} else {
			// Without a street the city takes the street's place, and the post office follows the
			// postal code instead of the city.
			if ((owner.city != null) && (owner.city.length() > 0)) {
				addressBuffer.append(owner.city);

				if ((owner.buildingNumber != null)
						&& (owner.buildingNumber.length() > 0)) {
					addressBuffer.append(" " + owner.buildingNumber);

					if ((owner.flatNumber != null)
							&& (owner.flatNumber.length() > 0)) {
						addressBuffer.append("/" + owner.flatNumber);
					}
				}
			}

			streetBuffer.append(addressBuffer);

			if ((owner.postalCode != null) && (owner.postalCode.length() > 0)) {
				addressBuffer.append(" " + owner.postalCode);
				cityBuffer.append(owner.postalCode);
			}

			if ((owner.postOffice != null) && (owner.postOffice.length() > 0)) {
				addressBuffer.append(" " + owner.postOffice);
				cityBuffer.append(" " + owner.postOffice);
			}
		}

		streetBuffer = new StringBuffer(streetBuffer.toString().replaceAll("\\s+", " "));
		cityBuffer = new StringBuffer(cityBuffer.toString().replaceAll("\\s+", " "));

		// When the street line is up to 25 and the postal line under 25 characters, cityInput
		// receives the street line and streetInput the postal code and city, unwrapped.
		if ((streetBuffer.toString().length() <= 25)
				&& (cityBuffer.toString().length() < 25)) {
			owner.cityInput.setText(streetBuffer);
			owner.streetInput.setText(cityBuffer);
		} else {
			// Too long for two fixed lines: wrap the whole address over two lines
			tempString = addressBuffer.toString().replaceAll("\\s+", " ");
			owner.cityInput.setText("");
			owner.streetInput.setText("");

			int spaceIdx = 0;

			int wrapLength = 0;
			do {
				spaceIdx = tempString.indexOf(32, wrapLength);

				if (0 > spaceIdx)
					spaceIdx = tempString.length();

				String wordPart = tempString.substring(
						wrapLength, spaceIdx);

				if (tempBuffer.toString().length() + wordPart.length() < 25) {
					if (tempBuffer.toString().length() > 0)
						wordPart = " " + wordPart;

					tempBuffer.append(wordPart);
				} else {
					switch (wrappedIdx) {
					case 1:
						owner.cityInput.setText(tempBuffer.toString());
						tempBuffer.setLength(0);
						break;
					case 2:
						owner.streetInput.setText(tempBuffer.toString());
						tempBuffer.setLength(0);
						break;
					}

					tempBuffer.setLength(0);
					tempBuffer.append(wordPart);
					wrappedIdx++;

					// Only two address lines exist, so after the second is flushed the rest of the
					// address is dropped.
					if (wrappedIdx > 2) {
						break;
					}

				}

				wrapLength = spaceIdx + 1;

				// At the text's end the last partial line goes to the current field, then the loop
				// exits.
				if (wrapLength <= tempString.length())
					continue;
				switch (wrappedIdx) {
				case 1:
					owner.cityInput.setText(tempBuffer.toString());
					break;
				case 2:
					owner.streetInput.setText(tempBuffer.toString());

				}
				break;

			} while (true);
		}

		dialog.dismiss();
	}

	final GusLookupTask owner;
	final Dialog dialog;
}
