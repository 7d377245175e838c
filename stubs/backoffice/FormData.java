// Stand-in for the app's back office, run on loopback for runs and tests: the fields of a request, read from
// its query and from a multipart/form-data or application/x-www-form-urlencoded body.
package backoffice;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

final class FormData {
	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

	/** A file part of a multipart body. */
	static final class FilePart {
		final String mName;
		final String mFileName;
		final String mContentType;
		final byte[] mData;

		FilePart(String name, String fileName, String contentType, byte[] data) {
			mName = name;
			mFileName = fileName;
			mContentType = contentType;
			mData = data;
		}
	}

	/** Text fields in the order they came: query first, then body (a body field replaces a query one). */
	final Map<String, String> mFields = new LinkedHashMap<>();
	final List<FilePart> mFiles = new ArrayList<>();
	/** The raw body, for endpoints that take a JSON body. */
	final byte[] mBody;

	FormData(HttpExchange exchange) throws IOException {
		parseQuery(exchange.getRequestURI().getRawQuery(), mFields);
		try (InputStream in = exchange.getRequestBody()) {
			mBody = in.readAllBytes();
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && mBody.length > 0) {
			String lower = type.toLowerCase();
			if (lower.startsWith("multipart/form-data")) {
				Matcher m = BOUNDARY.matcher(type);
				if (m.find()) {
					parseMultipart(m.group(1).trim());
				}
			} else if (lower.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(mBody, StandardCharsets.ISO_8859_1), mFields);
			}
		}
	}

	/** The value of the first of the given field names that is present, matched without regard to case. */
	String get(String... names) {
		for (String name : names) {
			for (Map.Entry<String, String> e : mFields.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
		}
		return null;
	}

	static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(mBody, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			if (pos + 1 < mBody.length && mBody[pos] == '-' && mBody[pos + 1] == '-') {
				return;	// closing delimiter
			}
			int headersStart = indexOf(mBody, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2;
			int headersEnd = indexOf(mBody, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart - 2);
			if (headersStart < 2 || headersEnd < 0) {
				return;
			}
			int end = indexOf(mBody, nextDelimiter, headersEnd + 4);
			if (end < 0) {
				return;
			}
			String headers = new String(mBody, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(mBody, headersEnd + 4, end);
			addPart(headers, content);
			pos = end + 2;
		}
	}

	private void addPart(String headers, byte[] content) {
		String disposition = null;
		String contentType = null;
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String header = line.substring(0, colon).trim();
			if (header.equalsIgnoreCase("Content-Disposition")) {
				disposition = line.substring(colon + 1).trim();
			} else if (header.equalsIgnoreCase("Content-Type")) {
				contentType = line.substring(colon + 1).trim();
			}
		}
		Matcher name = disposition == null ? null : NAME.matcher(disposition);
		if (name == null || !name.find()) {
			return;
		}
		Matcher fileName = FILENAME.matcher(disposition);
		boolean hasFileName = fileName.find();
		boolean isText = contentType == null || contentType.toLowerCase().startsWith("text/");
		if (hasFileName || !isText) {
			mFiles.add(new FilePart(name.group(1), hasFileName ? fileName.group(1) : null, contentType, content));
		} else {
			Charset charset = StandardCharsets.UTF_8;
			Matcher cs = contentType == null ? null : CHARSET.matcher(contentType);
			if (cs != null && cs.find() && Charset.isSupported(cs.group(1))) {
				charset = Charset.forName(cs.group(1));
			}
			mFields.put(name.group(1), new String(content, charset));
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
