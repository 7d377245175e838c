// Stand-in for the app's back office (module configs, list content, files, applets, uploads, login, DCM
// records, push registration, physician search), run on loopback for runs and tests. Every answer is
// computed from the files under the data directory and from what was posted.
package backoffice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackOfficeServer {
	private static final String APP_CONFIG = "src/main/res/raw/android_app_config.json";
	private static final Pattern BACK_OFFICE_URL = Pattern.compile("\"backOfficeUrl\"\\s*:\\s*\"([^\"]+)\"");
	private static final String NAME = "([A-Za-z0-9_-][A-Za-z0-9_.-]*)";
	private static final Pattern MODULE = Pattern.compile("/modules/" + NAME + "\\.json");
	private static final Pattern CONTENT = Pattern.compile("/content/" + NAME + "\\.xml");
	private static final Pattern FILES = Pattern.compile("/files/(.+)");
	private static final Pattern STORE = Pattern.compile("/store/" + NAME + "/" + NAME);
	private static final Pattern APPLET = Pattern.compile("/applets/" + NAME + "\\.zip");
	private static final Pattern UPLOAD_RECORDS = Pattern.compile("/upload/" + NAME + "/records\\.xml");
	private static final Pattern UPLOAD = Pattern.compile("/upload/" + NAME);
	private static final Pattern LOGIN = Pattern.compile("/login/" + NAME);
	private static final Pattern DCM = Pattern.compile("/dcm/" + NAME + "/(create|update|delete|retrieve)");
	private static final Pattern PHYSICIANS = Pattern.compile("/physicians/(specialties|cities|search|detail)");
	private static final SecureRandom sRandom = new SecureRandom();
	private static final Map<String, String> sContentTypes = new HashMap<>();
	static {
		String[] types = { "html", "text/html; charset=utf-8", "htm", "text/html; charset=utf-8",
				"css", "text/css; charset=utf-8", "js", "application/javascript; charset=utf-8",
				"json", "application/json; charset=utf-8", "xml", "text/xml; charset=utf-8",
				"rss", "application/rss+xml; charset=utf-8", "atom", "application/atom+xml; charset=utf-8",
				"txt", "text/plain; charset=utf-8", "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
				"gif", "image/gif", "svg", "image/svg+xml", "zip", "application/zip", "pdf", "application/pdf",
				"mp4", "video/mp4" };
		for (int i = 0; i < types.length; i += 2) {
			sContentTypes.put(types[i], types[i + 1]);
		}
	}

	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	/** The back-office URL without a trailing slash; links to this server start with it. */
	private final String mBaseUrl;
	/** The path of the back-office URL ("" for a bare host:port); every endpoint lies under it. */
	private final String mBasePath;
	private final Path mDataDir;
	private final Path mStoreDir;
	private final Physicians mPhysicians;
	private final List<Object[]> mFailures = new ArrayList<>();
	private final Map<String, List<Map<String, String>>> mUploads = new HashMap<>();
	private final Map<String, List<Map<String, String>>> mDcmRecords = new HashMap<>();
	private final List<String> mRegistrations = new ArrayList<>();
	private final Set<String> mTokens = new LinkedHashSet<>();
	private final List<Object[]> mRequests = new ArrayList<>();
	private boolean mLog;

	private BackOfficeServer(String backOfficeUrl) throws IOException {
		URI uri = URI.create(backOfficeUrl);
		InetAddress address = InetAddress.getByName(uri.getHost());
		if (!address.isLoopbackAddress()) {
			throw new IllegalArgumentException("the back-office stand-in serves loopback only: " + backOfficeUrl);
		}
		int port = uri.getPort() < 0 ? 80 : uri.getPort();
		mBasePath = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
		mBaseUrl = uri.getScheme() + "://" + uri.getHost() + ":" + port + mBasePath;
		mDataDir = Paths.get(System.getProperty("backoffice.data", "stubs/backoffice/data")).toAbsolutePath().normalize();
		String store = System.getProperty("backoffice.store");
		mStoreDir = store != null ? Paths.get(store).toAbsolutePath().normalize()
				: Files.createTempDirectory("backoffice-store");
		mPhysicians = new Physicians(mDataDir.resolve("physicians.json"), mBaseUrl);
		mServer = HttpServer.create(new InetSocketAddress(address, port), 0);
		mExecutor = Executors.newCachedThreadPool();
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
	}

	/** Starts serving on the host and port of the URL (a loopback address), under its path. */
	public static BackOfficeServer start(String backOfficeUrl) throws IOException {
		BackOfficeServer server = new BackOfficeServer(backOfficeUrl);
		server.mServer.start();
		return server;
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	/** The next request whose path (under the back-office URL) starts with pathPrefix answers that status. */
	public synchronized void failNext(String pathPrefix, int status) {
		mFailures.add(new Object[] { pathPrefix.startsWith("/") ? pathPrefix : "/" + pathPrefix, status });
	}

	/** The JSON bodies posted to /gcm/register, in order. */
	public synchronized List<String> registrations() {
		return new ArrayList<>(mRegistrations);
	}

	/** The records of /upload/name (seeded from data/uploads/name.xml, then those posted): guid first, then the fields. */
	public synchronized List<Map<String, String>> uploadRecords(String name) {
		return copy(seeded(mUploads, "uploads", name));
	}

	/** The current DCM records of /dcm/name: guid first, then the fields. */
	public synchronized List<Map<String, String>> dcmRecords(String name) {
		return copy(dcmList(name));
	}

	/** The values of the request header sent to paths starting with pathPrefix, in order (null where absent). */
	public synchronized List<String> headers(String pathPrefix, String header) {
		List<String> values = new ArrayList<>();
		for (Object[] request : mRequests) {
			if (((String) request[0]).startsWith(pathPrefix)) {
				values.add(((Headers) request[1]).getFirst(header));
			}
		}
		return values;
	}

	/** The tokens issued by /login. */
	public synchronized Set<String> tokens() {
		return new LinkedHashSet<>(mTokens);
	}

	public static void main(String[] args) throws Exception {
		String url;
		if (args.length > 0) {
			url = args[0];
		} else {
			String config = new String(Files.readAllBytes(Paths.get(APP_CONFIG)), StandardCharsets.UTF_8);
			Matcher m = BACK_OFFICE_URL.matcher(config);
			if (!m.find()) {
				throw new IllegalStateException("no application.configuration.backOfficeUrl in " + APP_CONFIG);
			}
			url = m.group(1);
		}
		BackOfficeServer server = start(url);
		server.mLog = true;
		System.out.println("Back-office stand-in on " + server.mBaseUrl + " (data " + server.mDataDir
				+ ", uploads " + server.mStoreDir + "); stop it with Ctrl-C");
		Thread.currentThread().join();
	}

	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith(mBasePath)) {
				send(ex, 404, "text/plain", "Not found");
				return;
			}
			path = path.substring(mBasePath.length());
			Headers headers = new Headers();
			headers.putAll(ex.getRequestHeaders());
			synchronized (this) {
				mRequests.add(new Object[] { path, headers });
			}
			Integer failure = takeFailure(path);
			if (failure != null) {
				ex.getRequestBody().readAllBytes();
				send(ex, failure, "application/json", json("STATUS", "failure", "MESSAGE", "HTTP " + failure));
				return;
			}
			route(ex, path);
		} catch (Exception e) {
			try {
				send(ex, 500, "text/plain", "Back-office stand-in error: " + e);
			} catch (IOException | RuntimeException ignored) {
				// the answer had already begun
			}
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path) throws Exception {
		Matcher m;
		if ((m = MODULE.matcher(path)).matches()) {
			sendFile(ex, inside(mDataDir.resolve("modules"), m.group(1) + ".json"));
		} else if ((m = CONTENT.matcher(path)).matches()) {
			content(ex, inside(mDataDir.resolve("content"), m.group(1) + ".xml"));
		} else if ((m = FILES.matcher(path)).matches()) {
			sendFile(ex, inside(mDataDir.resolve("files"), m.group(1)));
		} else if ((m = STORE.matcher(path)).matches()) {
			sendFile(ex, inside(mStoreDir, m.group(1) + "/" + m.group(2)));
		} else if ((m = APPLET.matcher(path)).matches()) {
			applet(ex, inside(mDataDir.resolve("applets"), m.group(1)));
		} else if ((m = UPLOAD_RECORDS.matcher(path)).matches()) {
			sendXml(ex, XmlItems.document(uploadRecords(m.group(1))));
		} else if ((m = UPLOAD.matcher(path)).matches()) {
			upload(ex, m.group(1));
		} else if ((m = LOGIN.matcher(path)).matches()) {
			login(ex);
		} else if ((m = DCM.matcher(path)).matches()) {
			dcm(ex, m.group(1), m.group(2));
		} else if (path.equals("/gcm/register")) {
			register(ex);
		} else if ((m = PHYSICIANS.matcher(path)).matches()) {
			physicians(ex, m.group(1));
		} else {
			send(ex, 404, "text/plain", "Not found");
		}
	}

	private synchronized Integer takeFailure(String path) {
		for (Iterator<Object[]> it = mFailures.iterator(); it.hasNext(); ) {
			Object[] failure = it.next();
			if (path.startsWith((String) failure[0])) {
				it.remove();
				return (Integer) failure[1];
			}
		}
		return null;
	}

	/** List content: the file re-serialised, items with a location nearest first when the query gives one. */
	private void content(HttpExchange ex, Path file) throws Exception {
		FormData form = new FormData(ex);
		if (file == null || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		Document doc = XmlItems.parse(Files.readAllBytes(file));
		orderByLocation(doc, form, false);
		sendXml(ex, doc);
	}

	/** Nearest first when the query gives a location; with withProximity each item also gets its distance. */
	private static void orderByLocation(Document doc, FormData form, boolean withProximity) {
		Double lat = XmlItems.number(form.get("Latitude"));
		Double lon = XmlItems.number(form.get("Longitude"));
		if (lat != null && lon != null && (lat != 0 || lon != 0)) {
			XmlItems.orderByLocation(doc, lat, lon);
			if (withProximity) {
				XmlItems.addProximity(doc, lat, lon);
			}
		}
	}

	/** A zip of the folder, made now: entries are the folder's files relative to it (index.html at the top). */
	private void applet(HttpExchange ex, Path folder) throws IOException {
		if (folder == null || !Files.isDirectory(folder)) {
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder)) {
			for (Path p : (Iterable<Path>) walk.sorted()::iterator) {
				if (p.equals(folder)) {
					continue;
				}
				String entry = folder.relativize(p).toString().replace('\\', '/');
				if (Files.isDirectory(p)) {
					zip.putNextEntry(new ZipEntry(entry + "/"));
				} else {
					zip.putNextEntry(new ZipEntry(entry));
					zip.write(Files.readAllBytes(p));
				}
				zip.closeEntry();
			}
		}
		send(ex, 200, "application/zip", bytes.toByteArray());
	}

	/** A form upload: kept as a record (files stored and given as URLs) and written under the store folder. */
	private void upload(HttpExchange ex, String name) throws IOException {
		FormData form = new FormData(ex);
		Map<String, String> record = record(form, name, guid(form, true));
		Files.write(mStoreDir.resolve(name).resolve(safe(record.get("guid")) + ".json"),
				Json.write(record).getBytes(StandardCharsets.UTF_8));
		synchronized (this) {
			List<Map<String, String>> list = seeded(mUploads, "uploads", name);
			int at = indexOf(list, record.get("guid"));
			if (at >= 0) {
				list.set(at, record);
			} else {
				list.add(record);
			}
		}
		send(ex, 200, "application/json", json("STATUS", "success", "MESSAGE", "Upload received",
				"GUID", record.get("guid")));
	}

	/**
	 * Login against data/users.txt (lines user:password), fields UserName/username and password. One answer
	 * serves the token, websession and activation types; a query parameter tokenKey adds that key with a
	 * fresh app GUID (activationremote).
	 */
	private void login(HttpExchange ex) throws IOException {
		FormData form = new FormData(ex);
		String user = form.get("UserName");
		String password = form.get("password");
		boolean valid = false;
		Path users = mDataDir.resolve("users.txt");
		if (user != null && password != null && Files.isRegularFile(users)) {
			for (String line : Files.readAllLines(users, StandardCharsets.UTF_8)) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equals(user.trim())
						&& line.substring(colon + 1).equals(password)) {
					valid = true;
				}
			}
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		if (valid) {
			byte[] random = new byte[16];
			sRandom.nextBytes(random);
			StringBuilder token = new StringBuilder();
			for (byte b : random) {
				token.append(String.format("%02x", b));
			}
			synchronized (this) {
				mTokens.add(token.toString());
			}
			answer.put("Success", 1);
			answer.put("Token", token.toString());
			answer.put("STATUS", "success");
			answer.put("MESSAGE", "Welcome");
			String tokenKey = form.get("tokenKey");
			if (tokenKey != null && !tokenKey.isEmpty()) {
				answer.put(tokenKey, UUID.randomUUID().toString());
			}
		} else {
			answer.put("Success", 0);
			answer.put("STATUS", "failure");
			answer.put("MESSAGE", "Invalid user name or password");
		}
		send(ex, 200, "application/json", Json.write(answer));
	}

	/** DCM records of a module, seeded from data/dcm/name.xml, identified by GUID / sysid. */
	private void dcm(HttpExchange ex, String name, String job) throws Exception {
		FormData form = new FormData(ex);
		if (job.equals("retrieve")) {
			Document doc = XmlItems.document(dcmRecords(name));
			orderByLocation(doc, form, true);
			sendXml(ex, doc);
			return;
		}
		String guid = guid(form, job.equals("create"));
		if (guid == null) {
			send(ex, 400, "application/json", json("STATUS", "failure", "MESSAGE", "No GUID or sysid"));
			return;
		}
		Map<String, String> record = record(form, "dcm-" + name, guid);
		String message;
		synchronized (this) {
			List<Map<String, String>> list = dcmList(name);
			int at = indexOf(list, guid);
			if (job.equals("create")) {
				if (at >= 0) {
					list.set(at, record);
				} else {
					list.add(record);
				}
				message = "Created";
			} else if (at < 0) {
				message = null;
			} else if (job.equals("update")) {
				list.get(at).putAll(record);
				message = "Updated";
			} else {
				list.remove(at);
				message = "Deleted";
			}
		}
		if (message == null) {
			send(ex, 404, "application/json", json("STATUS", "failure", "MESSAGE", "Unknown record", "GUID", guid));
		} else {
			send(ex, 200, "application/json", json("STATUS", "success", "MESSAGE", message, "GUID", guid));
		}
	}

	private synchronized List<Map<String, String>> dcmList(String name) {
		return seeded(mDcmRecords, "dcm", name);
	}

	/** The records kept under name, seeded on first use from data/folder/name.xml when there is one. */
	private synchronized List<Map<String, String>> seeded(Map<String, List<Map<String, String>>> lists, String folder, String name) {
		List<Map<String, String>> list = lists.get(name);
		if (list == null) {
			list = new ArrayList<>();
			Path seed = inside(mDataDir.resolve(folder), name + ".xml");
			if (seed != null && Files.isRegularFile(seed)) {
				try {
					for (Map<String, String> fields : XmlItems.records(XmlItems.parse(Files.readAllBytes(seed)))) {
						Map<String, String> record = new LinkedHashMap<>();
						record.put("guid", fields.containsKey("guid") ? fields.remove("guid") : UUID.randomUUID().toString());
						record.putAll(fields);
						list.add(record);
					}
				} catch (Exception e) {
					throw new IllegalStateException("bad seed file " + seed, e);
				}
			}
			lists.put(name, list);
		}
		return list;
	}

	/** Push registration: keeps the JSON body. */
	private void register(HttpExchange ex) throws IOException {
		String body = new String(new FormData(ex).mBody, StandardCharsets.UTF_8);
		try {
			if (!(Json.parse(body) instanceof Map)) {
				throw new IllegalArgumentException("JSON object expected");
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, "application/json", json("STATUS", "failure", "MESSAGE", e.getMessage()));
			return;
		}
		synchronized (this) {
			mRegistrations.add(body);
		}
		send(ex, 200, "application/json", json("STATUS", "success"));
	}

	private void physicians(HttpExchange ex, String service) throws IOException {
		FormData query = new FormData(ex);
		List<Object> answer;
		if (service.equals("specialties")) {
			answer = mPhysicians.specialties();
		} else if (service.equals("cities")) {
			answer = mPhysicians.cities();
		} else if (service.equals("search")) {
			answer = mPhysicians.search(query);
		} else {
			answer = mPhysicians.detail(query.get("id"));
		}
		send(ex, 200, "application/json", Json.write(answer));
	}

	/** GUID or sysid of the request; a new one when absent and newIfAbsent. */
	private static String guid(FormData form, boolean newIfAbsent) {
		String guid = form.get("GUID", "sysid");
		if (guid != null && !guid.trim().isEmpty()) {
			return guid.trim();
		}
		return newIfAbsent ? UUID.randomUUID().toString() : null;
	}

	/**
	 * guid, the text fields (less GUID, sysid and token; a field holding a JSON object also gives its members,
	 * those of nested objects too) and, for each file part, the URL it is stored under.
	 */
	private Map<String, String> record(FormData form, String folder, String guid) throws IOException {
		Map<String, String> record = new LinkedHashMap<>();
		record.put("guid", guid);
		for (Map.Entry<String, String> field : form.mFields.entrySet()) {
			String key = field.getKey();
			if (!key.equalsIgnoreCase("GUID") && !key.equalsIgnoreCase("sysid") && !key.equals("token")) {
				record.put(key, field.getValue());
				if (field.getValue().trim().startsWith("{")) {
					try {
						members(Json.parse(field.getValue().trim()), record);
					} catch (IllegalArgumentException notJson) {
						// kept as text
					}
				}
			}
		}
		Path dir = Files.createDirectories(mStoreDir.resolve(folder));
		for (FormData.FilePart part : form.mFiles) {
			String file = safe(guid) + "-" + safe(part.mName) + extension(part);
			Files.write(dir.resolve(file), part.mData);
			record.put(part.mName, mBaseUrl + "/store/" + folder + "/" + file);
		}
		return record;
	}

	private static void members(Object json, Map<String, String> record) {
		if (json instanceof Map) {
			for (Map.Entry<?, ?> member : ((Map<?, ?>) json).entrySet()) {
				if (member.getValue() instanceof Map) {
					members(member.getValue(), record);
				} else {
					record.put(String.valueOf(member.getKey()), member.getValue() == null ? "" : String.valueOf(member.getValue()));
				}
			}
		}
	}

	private static String extension(FormData.FilePart part) {
		if (part.mFileName != null && part.mFileName.matches(".*\\.[A-Za-z0-9]{1,5}")) {
			return part.mFileName.substring(part.mFileName.lastIndexOf('.')).toLowerCase();
		}
		byte[] d = part.mData;
		if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
			return ".jpg";
		}
		if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
			return ".png";
		}
		return ".bin";
	}

	private static String safe(String s) {
		return s.replaceAll("[^A-Za-z0-9_.-]", "_");
	}

	private static int indexOf(List<Map<String, String>> list, String guid) {
		for (int i = 0; i < list.size(); i++) {
			if (guid.equals(list.get(i).get("guid"))) {
				return i;
			}
		}
		return -1;
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> list) {
		List<Map<String, String>> result = new ArrayList<>();
		if (list != null) {
			for (Map<String, String> record : list) {
				result.add(new LinkedHashMap<>(record));
			}
		}
		return result;
	}

	/** dir/relative, or null when that leaves dir. */
	private static Path inside(Path dir, String relative) {
		Path p = dir.resolve(relative).normalize();
		return p.startsWith(dir) && !p.equals(dir) ? p : null;
	}

	private static String json(String... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return Json.write(map);
	}

	private void sendFile(HttpExchange ex, Path file) throws IOException {
		if (file == null || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		String name = file.getFileName().toString();
		String type = sContentTypes.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
	}

	private void sendXml(HttpExchange ex, Document doc) throws Exception {
		send(ex, 200, "text/xml; charset=utf-8", XmlItems.serialise(doc));
	}

	private void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (mLog) {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
