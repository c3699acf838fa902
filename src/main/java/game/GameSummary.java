/*
 * A mutable holder for a game's title, description, author, notes, selection flag and display
 * color, with the color black by default.
 */
package game;

import java.awt.Color;

public class GameSummary {
	private String title;
	private String description;
	private String author;
	private String notes;
	private boolean selected;
	private Color color;
	
	public GameSummary() {
		color = Color.black;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	/**
	 * Joins title, description and notes with no separator and skips null fields; author,
	 * selection and color are left out, and an object with all three fields null gives an empty
	 * string.
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		
		if (title != null)
			out.append(title);
		if (description != null)
			out.append(description);
		if (notes != null)
			out.append(notes);
		
		return out.toString();
	}
	
	

}
