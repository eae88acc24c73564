/*
 * Holds one dictionary row: id, language, url, name, search name, decoded definition and a
 * favorite flag of 1 or 0. The selected flag is never loaded from the database, and when set the
 * adapter shows the row as an ad slot.
 */
package app.dictionary;

public class DictionaryEntry {

	int id;
	int lang;
	String url;
	int favorite; // 1 - добавлено в избранное, 0 - нет.
	String name;
	String name4Search;
	String definition;
	private boolean selected = false;

	public DictionaryEntry() {}

	public DictionaryEntry(int Id, int Lang, String Url, String Name, String Name4Search,
						   String Definition, int Favorite) {
		id = Id;
		lang = Lang;
		url = Url;
		name = Name;
		name4Search = Name4Search;
		definition = Definition;
		favorite = Favorite;
	}

	public String getDefinition() {
		return definition;
	}

	public int getFavorite() {
		return favorite;
	}

	public int getId() { return id; }

	public String getName() {
		return name;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setFavorite(int isFavorite){
		favorite = isFavorite;
	}
}
