// Stand-in for the app's back office, run on loopback for runs and tests: the physician web services
// (specialties, cities, search, detail), computed from data/physicians.json.
package backoffice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Physicians {
	/** The fields of a search result; a detail answer carries the whole record. */
	private static final String[] LIST_FIELDS = { "RecordID", "FirstName", "MiddleName", "LastName", "Degree",
			"Suffix", "PrimarySpecialty", "OfficeCity", "Photo", "OfficeLatLong" };

	private final Path mFile;
	private final String mBaseUrl;

	Physicians(Path file, String baseUrl) {
		mFile = file;
		mBaseUrl = baseUrl;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> all() throws IOException {
		List<Map<String, Object>> result = new ArrayList<>();
		for (Object o : (List<Object>) Json.parse(new String(Files.readAllBytes(mFile), StandardCharsets.UTF_8))) {
			result.add((Map<String, Object>) o);
		}
		return result;
	}

	/** [{"SpecialtyName":..,"SpecialtyID":..}], distinct, sorted by name. */
	List<Object> specialties() throws IOException {
		Map<String, Object> byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map<String, Object> p : all()) {
			String name = text(p, "PrimarySpecialty");
			if (!name.isEmpty()) {
				byName.putIfAbsent(name, p.get("SpecialtyID"));
			}
		}
		List<Object> result = new ArrayList<>();
		for (Map.Entry<String, Object> e : byName.entrySet()) {
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("SpecialtyName", e.getKey());
			s.put("SpecialtyID", e.getValue());
			result.add(s);
		}
		return result;
	}

	/** [{"OfficeCity":..}], distinct, sorted. */
	List<Object> cities() throws IOException {
		Map<String, String> cities = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map<String, Object> p : all()) {
			String city = text(p, "OfficeCity");
			if (!city.isEmpty()) {
				cities.putIfAbsent(city, city);
			}
		}
		List<Object> result = new ArrayList<>();
		for (String city : cities.values()) {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("OfficeCity", city);
			result.add(c);
		}
		return result;
	}

	/**
	 * Filters by FirstName / LastName (prefix, any case), OfficeCity and SpecialtyID (equal); sorted by last
	 * and first name, or nearest first when Latitude and Longitude are given and not both zero.
	 */
	List<Object> search(FormData query) throws IOException {
		String first = query.get("FirstName");
		String last = query.get("LastName");
		String city = query.get("OfficeCity");
		String specialty = query.get("SpecialtyID");
		Double lat = XmlItems.number(query.get("Latitude"));
		Double lon = XmlItems.number(query.get("Longitude"));

		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> p : all()) {
			if (startsWith(p, "FirstName", first) && startsWith(p, "LastName", last)
					&& (empty(city) || text(p, "OfficeCity").equalsIgnoreCase(city.trim()))
					&& (empty(specialty) || text(p, "SpecialtyID").equals(specialty.trim()))) {
				found.add(p);
			}
		}
		Comparator<Map<String, Object>> order = Comparator
				.comparing((Map<String, Object> p) -> text(p, "LastName"), String.CASE_INSENSITIVE_ORDER)
				.thenComparing(p -> text(p, "FirstName"), String.CASE_INSENSITIVE_ORDER);
		if (lat != null && lon != null && (lat != 0 || lon != 0)) {
			order = Comparator.comparingDouble((Map<String, Object> p) -> distance(p, lat, lon)).thenComparing(order);
		}
		found.sort(order);

		List<Object> result = new ArrayList<>();
		for (Map<String, Object> p : found) {
			Map<String, Object> item = new LinkedHashMap<>();
			for (String field : LIST_FIELDS) {
				if (p.containsKey(field)) {
					item.put(field, p.get(field));
				}
			}
			result.add(withPhotoUrl(item));
		}
		return result;
	}

	/** [the full record] for that RecordID, or [] when unknown. */
	List<Object> detail(String id) throws IOException {
		List<Object> result = new ArrayList<>();
		for (Map<String, Object> p : all()) {
			if (id != null && text(p, "RecordID").equals(id.trim())) {
				result.add(withPhotoUrl(new LinkedHashMap<>(p)));
				break;
			}
		}
		return result;
	}

	/** A photo given as a path on this server ("/files/...") becomes a full URL. */
	private Map<String, Object> withPhotoUrl(Map<String, Object> p) {
		String photo = text(p, "Photo");
		if (photo.startsWith("/")) {
			p.put("Photo", mBaseUrl + photo);
		}
		return p;
	}

	private static double distance(Map<String, Object> p, double lat, double lon) {
		String[] latLon = text(p, "OfficeLatLong").split(",");
		Double pLat = latLon.length == 2 ? XmlItems.number(latLon[0]) : null;
		Double pLon = latLon.length == 2 ? XmlItems.number(latLon[1]) : null;
		return pLat == null || pLon == null ? Double.MAX_VALUE : BackOfficeServer.distanceKm(lat, lon, pLat, pLon);
	}

	private static boolean startsWith(Map<String, Object> p, String field, String prefix) {
		return empty(prefix) || text(p, field).toLowerCase().startsWith(prefix.trim().toLowerCase());
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String text(Map<String, Object> p, String field) {
		Object value = p.get(field);
		return value == null ? "" : String.valueOf(value);
	}
}
