// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Settings read and written by dotted paths ("database.port"), kept as YAML. */
public class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<>();

	public Object get(String path) {
		Map<String, Object> section = section(path, false);
		return section == null ? null : section.get(key(path));
	}

	public void set(String path, Object value) {
		section(path, true).put(key(path), value);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public long getLong(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	/** The strings at the path, in a new list that may be changed; empty when there are none. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List) {
			for (Object value : (List<?>) get(path)) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}

	/**
	 * Walks the sections of a dotted path up to its last key.
	 * @param make: whether to make the sections that are missing
	 * @return the innermost section, null when one is missing and make is false
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String path, boolean make) {
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1 && section != null; i++) {
			if (make && !(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = section.get(keys[i]) instanceof Map ? (Map<String, Object>) section.get(keys[i]) : null;
		}
		return section;
	}

	private static String key(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}
}
