// Stand-in for the app's back office, run on loopback for runs and tests: its tiny JSON reader and writer
// (objects become LinkedHashMap, arrays ArrayList, numbers Long or Double).
package backoffice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String mText;
	private int mPos;

	private Json(String text) {
		mText = text;
	}

	/** Parses one JSON value; throws IllegalArgumentException on bad input. */
	static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.readValue();
		json.skipSpace();
		if (json.mPos != text.length()) {
			throw json.error("trailing text");
		}
		return value;
	}

	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			quote(sb, (String) value);
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<?>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			quote(sb, value.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}

	private Object readValue() {
		skipSpace();
		if (mPos >= mText.length()) {
			throw error("unexpected end");
		}
		char c = mText.charAt(mPos);
		if (c == '{') {
			return readObject();
		} else if (c == '[') {
			return readArray();
		} else if (c == '"') {
			return readString();
		} else if (mText.startsWith("true", mPos)) {
			mPos += 4;
			return Boolean.TRUE;
		} else if (mText.startsWith("false", mPos)) {
			mPos += 5;
			return Boolean.FALSE;
		} else if (mText.startsWith("null", mPos)) {
			mPos += 4;
			return null;
		}
		return readNumber();
	}

	private Map<String, Object> readObject() {
		Map<String, Object> map = new LinkedHashMap<>();
		mPos++;
		skipSpace();
		if (peek() == '}') {
			mPos++;
			return map;
		}
		while (true) {
			skipSpace();
			if (peek() != '"') {
				throw error("name expected");
			}
			String name = readString();
			skipSpace();
			expect(':');
			map.put(name, readValue());
			skipSpace();
			if (peek() == ',') {
				mPos++;
			} else {
				expect('}');
				return map;
			}
		}
	}

	private List<Object> readArray() {
		List<Object> list = new ArrayList<>();
		mPos++;
		skipSpace();
		if (peek() == ']') {
			mPos++;
			return list;
		}
		while (true) {
			list.add(readValue());
			skipSpace();
			if (peek() == ',') {
				mPos++;
			} else {
				expect(']');
				return list;
			}
		}
	}

	private String readString() {
		StringBuilder sb = new StringBuilder();
		mPos++;
		while (true) {
			if (mPos >= mText.length()) {
				throw error("unterminated string");
			}
			char c = mText.charAt(mPos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c == '\\') {
				char e = mText.charAt(mPos++);
				switch (e) {
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u':
						sb.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
						mPos += 4;
						break;
					default: sb.append(e);
				}
			} else {
				sb.append(c);
			}
		}
	}

	private Object readNumber() {
		int start = mPos;
		while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
			mPos++;
		}
		String num = mText.substring(start, mPos);
		try {
			if (num.contains(".") || num.contains("e") || num.contains("E")) {
				return Double.valueOf(num);
			}
			return Long.valueOf(num);
		} catch (NumberFormatException e) {
			throw error("bad value");
		}
	}

	private void skipSpace() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
			mPos++;
		}
	}

	private char peek() {
		return mPos < mText.length() ? mText.charAt(mPos) : 0;
	}

	private void expect(char c) {
		if (peek() != c) {
			throw error("'" + c + "' expected");
		}
		mPos++;
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + mPos);
	}
}
