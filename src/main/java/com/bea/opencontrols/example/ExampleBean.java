/*
 * Holds the example pages' state for one session: plain values bound to inputs, table and tree
 * models built from fixed arrays, and handler methods that the control tags call on events. Every
 * handler records a line through Log, and getLog exposes the newest twelve lines, newest first.
 * Handlers that return Boolean always return TRUE. Some getters compute a fresh value on each
 * call, either relative to the current time or copied from a fixed array.
 */
package com.bea.opencontrols.example;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.form.ActiveButton;
import com.bea.opencontrols.form.ActiveCheckBox;
import com.bea.opencontrols.form.ActiveLink;
import com.bea.opencontrols.form.ActiveMultiSelect;
import com.bea.opencontrols.form.ActiveRadioGroup;
import com.bea.opencontrols.form.ActiveSelect;
import com.bea.opencontrols.form.ActiveTextArea;
import com.bea.opencontrols.form.ActiveTextInput;
import com.bea.opencontrols.form.DatePicker;
import com.bea.opencontrols.form.SelectOptionModel;
import com.bea.opencontrols.form.Slider;
import com.bea.opencontrols.form.SuggestionInput;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.general.Listener;
import com.bea.opencontrols.general.ProgressBar;
import com.bea.opencontrols.layout.Paginator;
import com.bea.opencontrols.menu.MenuItem;
import com.bea.opencontrols.table.ListPicker;
import com.bea.opencontrols.table.Table;
import com.bea.opencontrols.table.UserGroupPicker;
import com.bea.opencontrols.tree.INodeModel;
import com.bea.opencontrols.tree.Tree;
import com.bea.opencontrols.tree.TreePicker;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPDateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Session bean of the example web app: the values the example's controls edit, their models and
 * the event methods their tags bind. Each event adds a line to the log that the pages show.
 */
public class ExampleBean
{
	/**
	 * All lowercase, which fetchSuggestions relies on when it compares against the lowercased
	 * typed prefix; getWords lists the same words.
	 */
	private static final String[] WORDS = {"apple", "apricot", "avocado", "banana", "blackberry",
			"blueberry", "cherry", "coconut", "grape", "grapefruit", "lemon", "lime", "mango",
			"melon", "orange", "papaya", "peach", "pear", "pineapple", "plum", "raspberry",
			"strawberry"};

	/**
	 * Newest line first, capped at twelve lines by Log.
	 */
	private final List<String> log = new ArrayList<String>();

	private String text = "Some text";
	private String password = "";
	private String notes = "Two lines\nof notes";
	private Boolean subscribed = Boolean.TRUE;
	private String size = "m";
	private String fruit = "pear";
	private String[] fruits = {"apple", "plum"};
	private String word = "";
	private String richText = "<b>Bold</b> and <i>italic</i> text";
	private XPDateTime date = new XPDateTime();
	private XPDateTime inlineDate = new XPDateTime();
	private double volume = 40;
	private int progressTicks = 0;
	private int viewPage = 0;

	/**
	 * Twelve rows of four columns, matching the four column names.
	 */
	private final ExampleTableModel people = new ExampleTableModel(
			new String[] {"Name", "Department", "Phone", "City"},
			new String[][] {
				{"Alice Archer", "Sales", "555-0101", "Boston"},
				{"Bob Baker", "Support", "555-0102", "Chicago"},
				{"Carol Chen", "Engineering", "555-0103", "Denver"},
				{"Dan Diaz", "Engineering", "555-0104", "Austin"},
				{"Eve Evans", "Finance", "555-0105", "Boston"},
				{"Frank Fox", "Sales", "555-0106", "Seattle"},
				{"Grace Gill", "Support", "555-0107", "Denver"},
				{"Hank Hill", "Finance", "555-0108", "Dallas"},
				{"Ivy Iles", "Engineering", "555-0109", "Portland"},
				{"Jack Jones", "Marketing", "555-0110", "Miami"},
				{"Kate King", "Marketing", "555-0111", "Boston"},
				{"Leo Lane", "Sales", "555-0112", "Chicago"}});

	private final ExampleTableModel principals = new ExampleTableModel(
			new String[] {"Name", "Description"},
			new String[][] {
				{"alice", "User: Alice Archer"},
				{"bob", "User: Bob Baker"},
				{"carol", "User: Carol Chen"},
				{"dan", "User: Dan Diaz"},
				{"eve", "User: Eve Evans"},
				{"administrators", "Group: administrators"},
				{"engineering", "Group: engineering staff"},
				{"everyone", "Group: all users"},
				{"sales", "Group: sales staff"}});

	private final ExampleTableModel products = new ExampleTableModel(
			new String[] {"Product", "Category"},
			new String[][] {
				{"Desk", "Furniture"}, {"Chair", "Furniture"}, {"Lamp", "Lighting"},
				{"Monitor", "Electronics"}, {"Keyboard", "Electronics"}, {"Shelf", "Furniture"}});

	/**
	 * The path, colon and comma format, including the leading '~', is parsed by ExampleTreeModel,
	 * not here.
	 */
	private static final String[] CATALOG = {
			"Books/Fiction:Novels,Short stories,Poetry",
			"Books/Science:Physics,Biology,Astronomy",
			"~Books/History:Ancient,Medieval,Modern",
			"Music/Classical:Baroque,Romantic",
			"~Music/Jazz:Bebop,Swing,Fusion",
			"Film/Drama:Period,Crime",
			"Film/Comedy:Satire,Slapstick"};

	private final ExampleTreeModel categories = new ExampleTreeModel("Catalog", CATALOG);

	/** the category picker's own copy of the catalog: a model keeps one selection */
	private final ExampleTreeModel categoryChoices = new ExampleTreeModel("Catalog", CATALOG);

	private final ExampleTreeModel places = new ExampleTreeModel("World", new String[] {
			"Europe/France:Paris,Lyon", "Europe/Italy:Rome,Milan", "~Asia/Japan:Tokyo,Osaka",
			"Asia/India:Delhi,Mumbai", "Americas/Canada:Toronto,Vancouver"});

	public ExampleBean()
	{
		// Principals get a page size of 20, more than their nine rows; products allow one selected
		// row at a time.
		principals.setPageSize(20);
		products.setMultipleSelection(false);
	}

	private void Log(String line)
	{
		// Each line is prefixed with the wall-clock time, for example "14:03:09  save: ...".
		String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		log.add(0, time + "  " + line);
		// Adding at the front and dropping the last entry keeps the twelve newest lines; the
		// thirteenth line pushes out the oldest.
		if (log.size() > 12)
			log.remove(log.size() - 1);
	}

	// ---- values

	public List<String> getLog()
	{
		// The live list is returned, so the page sees later entries without calling again.
		return log;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public Boolean getSubscribed()
	{
		return subscribed;
	}

	public void setSubscribed(Boolean subscribed)
	{
		this.subscribed = subscribed;
	}

	public String getSize()
	{
		return size;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

	public String getFruit()
	{
		return fruit;
	}

	public void setFruit(String fruit)
	{
		this.fruit = fruit;
	}

	public String[] getFruits()
	{
		return fruits;
	}

	public void setFruits(String[] fruits)
	{
		this.fruits = fruits;
	}

	/** the fruit options for the selects, as the library's option models */
	public IXPList getFruitOptions()
	{
		// Built fresh on each call; "apple" gives SelectOptionModel("apple", "Apple"), with the
		// first letter upper-cased for the second argument.
		XPArrayList options = new XPArrayList();
		for (String w : Arrays.asList("apple", "banana", "cherry", "pear", "plum"))
			options.Add(new SelectOptionModel(w, Character.toUpperCase(w.charAt(0)) + w.substring(1)));
		return options;
	}

	public String getWord()
	{
		return word;
	}

	public void setWord(String word)
	{
		this.word = word;
	}

	public String getRichText()
	{
		return richText;
	}

	public void setRichText(String richText)
	{
		this.richText = richText;
	}

	public XPDateTime getDate()
	{
		return date;
	}

	public void setDate(XPDateTime date)
	{
		this.date = date;
	}

	public XPDateTime getInlineDate()
	{
		return inlineDate;
	}

	public void setInlineDate(XPDateTime inlineDate)
	{
		this.inlineDate = inlineDate;
	}

	public XPDateTime getMinDate()
	{
		// Thirty days before now; 86400000 is the milliseconds in a day, and the long literals
		// keep the product from overflowing int, since 30 days is about 2.6 billion ms.
		return new XPDateTime(System.currentTimeMillis() - 30L * 86400000L);
	}

	public XPDateTime getMaxDate()
	{
		// One year of 365 days after now, with the same day length in ms.
		return new XPDateTime(System.currentTimeMillis() + 365L * 86400000L);
	}

	/** start points of the time span examples */
	public XPDateTime getTwoHoursAgo()
	{
		// 3600000 is the milliseconds in an hour, so this is two hours before now.
		return new XPDateTime(System.currentTimeMillis() - 2L * 3600000L);
	}

	public XPDateTime getInThreeDays()
	{
		return new XPDateTime(System.currentTimeMillis() + 3L * 86400000L);
	}

	public XPDateTime getLastYear()
	{
		// 400 days before now, a little over a year.
		return new XPDateTime(System.currentTimeMillis() - 400L * 86400000L);
	}

	public double getVolume()
	{
		return volume;
	}

	public void setVolume(double volume)
	{
		this.volume = volume;
	}

	public String getNow()
	{
		// Formatted at call time, so each render shows a new time.
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** the zero-based page the paginator shows */
	public int getViewPage()
	{
		return viewPage;
	}

	public ExampleTableModel getPeople()
	{
		return people;
	}

	public ExampleTableModel getPrincipals()
	{
		return principals;
	}

	public ExampleTableModel getProducts()
	{
		return products;
	}

	public ExampleTreeModel getCategories()
	{
		return categories;
	}

	public ExampleTreeModel getCategoryChoices()
	{
		return categoryChoices;
	}

	public ExampleTreeModel getPlaces()
	{
		return places;
	}

	/** the repeater's list: the fruit words */
	public IXPList getWords()
	{
		// A new list on each call, filled from the fixed word array.
		return new XPArrayList(Arrays.asList(WORDS));
	}

	// ---- actions and form events

	public String save()
	{
		// Logs the edited values and returns "saved" as the action outcome for JSF navigation.
		Log("save: text='" + text + "', subscribed=" + subscribed + ", size=" + size + ", fruit=" + fruit);
		return "saved";
	}

	public void activateButton(ActiveButton button)
	{
		// The handlers below only log; the control passed in is named in the log by its id.
		Log("button '" + button.getId() + "' activated");
	}

	public void activateLink(ActiveLink link)
	{
		Log("link '" + link.getId() + "' activated");
	}

	public void activateCheckBox(ActiveCheckBox box, Boolean checked)
	{
		Log("check box '" + box.getId() + "' is now " + checked);
	}

	public void activateRadioGroup(ActiveRadioGroup group, String value)
	{
		Log("radio group '" + group.getId() + "' chose " + value);
	}

	public void activateSelect(ActiveSelect select, String value)
	{
		Log("select '" + select.getId() + "' chose " + value);
	}

	public void activateMultiSelect(ActiveMultiSelect select, String[] values)
	{
		// A null array is logged as "[]"; Arrays.asList makes the elements print rather than the
		// array's identity.
		Log("multi select '" + select.getId() + "' chose " + (values == null ? "[]" : Arrays.asList(values)));
	}

	public void activateText(ActiveTextInput input, String value)
	{
		Log("text input '" + input.getId() + "' changed to '" + value + "'");
	}

	public void activateTextArea(ActiveTextArea area, String value)
	{
		Log("text area '" + area.getId() + "' changed to '" + value + "'");
	}

	public void activateSuggestion(SuggestionInput input, String value)
	{
		Log("suggestion input '" + input.getId() + "' set to '" + value + "'");
	}

	/** the words starting with the typed text */
	public String[] fetchSuggestions(String typed)
	{
		List<String> found = new ArrayList<String>();
		// Matching is by prefix against the lowercase words: "Pe" becomes "pe" and finds "peach"
		// and "pear", while null or empty text returns all twenty-two words.
		String start = typed == null ? "" : typed.toLowerCase();
		for (String w : WORDS)
			if (w.startsWith(start))
				found.add(w);
		return found.toArray(new String[0]);
	}

	/** a false answer would refuse the date */
	public Boolean selectDate(XPDateTime picked, DatePicker picker)
	{
		Log("date picker '" + picker.getId() + "' picked " + picked);
		// Every picked date is accepted.
		return Boolean.TRUE;
	}

	public void selectAmount(Slider slider, Double amount)
	{
		Log("slider '" + slider.getId() + "' moved to " + amount);
	}

	public void selectMenuItem(MenuItem item, Object value)
	{
		// Menu items are logged by label rather than id.
		Log("menu item '" + item.getLabel() + "' chosen, value " + value);
	}

	// ---- table, picker and tree events

	public void rowSelect(Table table, IXPList selected)
	{
		Log("table '" + table.getId() + "' selection: " + selected);
	}

	public Boolean sort(Integer column, Table table)
	{
		Log("table '" + table.getId() + "' sorted by column " + column);
		return Boolean.TRUE;
	}

	public Boolean changePage(Integer page, Table table)
	{
		// The page arrives zero-based and is logged one-based, so page 0 is logged as page 1; page
		// must not be null.
		Log("table '" + table.getId() + "' turned to page " + (page.intValue() + 1));
		return Boolean.TRUE;
	}

	public void turnPage(Integer page, Paginator paginator)
	{
		// Stores the page that getViewPage reports back to the paginator; page must not be null.
		viewPage = page.intValue();
		Log("paginator '" + paginator.getId() + "' turned to page " + (viewPage + 1));
	}

	public Boolean filterData(String terms, IXPControl parent, Filter filter)
	{
		Log("filter '" + filter.getId() + "' searched for '" + terms + "'");
		return Boolean.TRUE;
	}

	public Boolean clearFilter(IXPControl parent, Filter filter)
	{
		Log("filter '" + filter.getId() + "' cleared");
		return Boolean.TRUE;
	}

	public void pickerSelect(ListPicker picker, IXPList selected)
	{
		Log("picker '" + picker.getId() + "' chose " + selected);
	}

	public IXPList beforeResolveNames(UserGroupPicker picker, IXPList names)
	{
		Log("picker '" + picker.getId() + "' resolves " + names);
		// The names pass through unchanged.
		return names;
	}

	public IXPDictionary afterResolveNames(UserGroupPicker picker, IXPDictionary resolved)
	{
		Log("picker '" + picker.getId() + "' resolved " + resolved);
		// The resolved names are returned unchanged.
		return resolved;
	}

	public void nodeSelect(Tree tree, IXPList selected)
	{
		Log("tree '" + tree.getId() + "' selection: " + selected);
	}

	public void toggle(Tree tree, INodeModel node, Boolean expanded)
	{
		// A null expanded value logs as collapsed, since only Boolean.TRUE counts as expanded.
		Log("tree '" + tree.getId() + "' " + (Boolean.TRUE.equals(expanded) ? "expanded " : "collapsed ") + node.getLabel());
	}

	public void treePickerSelect(TreePicker picker, IXPList selected)
	{
		Log("picker '" + picker.getId() + "' chose " + selected);
	}

	// ---- event bus, progress bar, page event

	public void broadcast(Object event, Listener listener, IXPControl broadcaster)
	{
		// The event is logged through its toString.
		Log("listener '" + listener.getId() + "' heard " + event);
	}

	public Boolean startProgress(ProgressBar bar)
	{
		// Resets the tick count and the bar to 0, so a restart begins from empty.
		progressTicks = 0;
		bar.setProgress(0);
		Log("progress started");
		return Boolean.TRUE;
	}

	/** ten ticks of ten percent; 1 asks the bar to finish */
	public Integer progressInterval(ProgressBar bar)
	{
		progressTicks++;
		// Each tick adds ten percent, capped at 100: tick 3 sets 30, and from tick 10 on the
		// answer is FINISH, before that CONTINUE.
		bar.setProgress(Math.min(100, progressTicks * 10));
		return Integer.valueOf(progressTicks >= 10 ? ProgressBar.FINISH : ProgressBar.CONTINUE);
	}

	public Boolean finishProgress(ProgressBar bar)
	{
		Log("progress finished");
		return Boolean.TRUE;
	}

	public Boolean cancelProgress(ProgressBar bar)
	{
		// Logs how far the bar had got when it was cancelled.
		Log("progress cancelled at " + bar.getProgress() + "%");
		return Boolean.TRUE;
	}

	/** called by #{ajax.pageEvent['exampleBean.pageEvent']} */
	public void pageEvent(XPAjaxResponse response, IXPDictionary parameters, IXPDictionary headers)
	{
		Log("page event");
		// The alert text carries the server time from getNow.
		response.AddAlert("Page event handled on the server at " + getNow());
	}
}
