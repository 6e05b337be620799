/*
 * Stand-in for the sweep library's template store, which no registry serves. It reads
 * TransitionTemplates.ttf, a text file with a line a template: its id, its kind (walk, left or
 * right) and the positions its transition spans; a line starting with # is a comment.
 */
package com.voovio.sweep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TemplateManager {
	private final Map<Integer, Template> templates = new HashMap<>();
	private String imageAspect;

	public static TemplateManager createTemplateManager(InputStream input) throws IOException {
		TemplateManager manager = new TemplateManager();
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.US_ASCII));
		for (String line; (line = reader.readLine()) != null;) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length < 3 || fields[0].startsWith("#"))
				continue;
			int id = Integer.parseInt(fields[0]);
			int kind = fields[1].equals("left") ? Template.KIND_TURN_LEFT
					: fields[1].equals("right") ? Template.KIND_TURN_RIGHT : Template.KIND_WALK;
			manager.templates.put(id, new Template(id, kind, Integer.parseInt(fields[2])));
		}
		return manager;
	}

	/** The template with that id, or null when the file has none. */
	public Template getTemplate(int id) {
		return templates.get(id);
	}

	public void setImageAspect(String aspect) {
		imageAspect = aspect;
	}

	public String getImageAspect() {
		return imageAspect;
	}
}
