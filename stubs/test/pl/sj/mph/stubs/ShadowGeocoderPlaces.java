package pl.sj.mph.stubs;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's geocoding service, which Robolectric lacks for
 * Geocoder.getFromLocationName(String, int): an address is placed at the town it names, looked up in
 * the small gazetteer stubs/geo/miejscowosci.csv (town;latitude;longitude). An address naming no town
 * there gives an empty list, as the service does for an unknown place. Registered in
 * robolectric.properties.
 */
@Implements(Geocoder.class)
public class ShadowGeocoderPlaces {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        String address = locationName.toLowerCase(Locale.ROOT);
        String[] best = null;
        List<String> lines = Files.readAllLines(Paths.get("stubs/geo/miejscowosci.csv"), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] place = line.split(";");
            if (address.contains(place[0].toLowerCase(Locale.ROOT)) && (best == null || place[0].length() > best[0].length()))
                best = place;
        }
        List<Address> found = new ArrayList<>();
        if (best != null && maxResults > 0) {
            Address place = new Address(Locale.getDefault());
            place.setLocality(best[0]);
            place.setLatitude(Double.parseDouble(best[1]));
            place.setLongitude(Double.parseDouble(best[2]));
            found.add(place);
        }
        return found;
    }
}
