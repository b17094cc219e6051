/*
 * Loads the category and course lists from the bundled category.xml and course.xml assets with a
 * pull parser. Both methods follow one pattern: the document start creates the list, each category
 * or course start tag creates a fresh object, known child tags fill its fields from the text that
 * follows them, and the matching end tag adds the object to the list and clears it. Localized
 * fields come in _en and _chs pairs, and only the one matching the current language, English or
 * otherwise, is kept. The asset stream is closed in finally whether parsing succeeds or throws.
 */
package app.ui.adapter;

import android.util.Xml;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgosdk.utils.LangHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlConfigParser {
	public static List<Category> loadCategories() throws IOException, XmlPullParserException {
		InputStream input = null;
		try {
			input = VirgoApp.getInstance().getAssets().open("category.xml");

			// Language is read once per load, so a language change takes effect only on the next
			// call.
			LangHelper.LANG_TYPE currentLang = LangHelper.getDefaultLangType();
			boolean isEN = false;
			if (currentLang == LangHelper.LANG_TYPE.EN) {
				isEN = true;
			}

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			// The loop starts at START_DOCUMENT, where the list is created, and ends at
			// END_DOCUMENT, after which the list is returned.
			int eventType = parser.getEventType();
			List<Category> categories = null;
			Category category = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					categories = new ArrayList<Category>();
					break;
				case XmlPullParser.START_TAG:
					// Field tags must sit inside a category element, because category is null
					// between elements and a setter call on it would throw NullPointerException.
					if (parser.getName().equals("category")) {
						category = new Category();
					}else if(parser.getName().equals("bg_select")) {
						// next() advances to the text event after the start tag, so getText
						// returns the element's content; the loop's own next() then reaches the
						// end tag.
						parser.next();
						category.setBg_select(parser.getText());
					}else if(parser.getName().equals("id")) {
						parser.next();
						// Numeric fields go through Integer.parseInt, so non-numeric text throws
						// NumberFormatException and aborts the whole load.
						category.setId(Integer.parseInt(parser.getText()));
					}else if(parser.getName().equals("version")) {
						parser.next();
						category.setVersion(Integer.parseInt(parser.getText()));
					}else if(parser.getName().equals("name_en")) {
						parser.next();
						// Both name tags are consumed in either language; only the one matching
						// isEN is stored.
						if (isEN) {
							category.setName(parser.getText());
						}
					}else if(parser.getName().equals("name_chs")) {
						parser.next();
						if (!isEN) {
							category.setName(parser.getText());
						}
					}else if(parser.getName().equals("bg_uri")) {
						parser.next();
						category.setBg_uri(parser.getText());
					}else if(parser.getName().equals("course_num")) {
						parser.next();
						category.setCourse_num(Integer.parseInt(parser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					// Only the closing category tag adds the object, so a category without its end
					// tag is never added.
					if (parser.getName().equals("category")) {
						categories.add(category);
						category = null;
					}
					break;
				}
				eventType = parser.next();
			}
			return categories;
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}
	
	
	
	/**
	 * Same parsing pattern as loadCategories, applied to course.xml with course fields.
	 */
	public static List<Course> loadCourses() throws IOException, XmlPullParserException {
		InputStream input = null;
		try {
			input = VirgoApp.getInstance().getAssets().open("course.xml");
			LangHelper.LANG_TYPE currentLang = LangHelper.getDefaultLangType();
			boolean isEN = false;
			if (currentLang == LangHelper.LANG_TYPE.EN) {
				isEN = true;
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			int eventType = parser.getEventType();
			List<Course> courses = null;
			Course course = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					courses = new ArrayList<Course>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("course")) {
						course = new Course();
					}else if(parser.getName().equals("id")) {
						parser.next();
						course.setId(Integer.parseInt(parser.getText()));
					}else if(parser.getName().equals("categoryId")) {
						parser.next();
						course.setCategoryId(Integer.parseInt(parser.getText()));
					}else if(parser.getName().equals("video_url")) {
						parser.next();
						course.setVideo_url(parser.getText());
					}else if(parser.getName().equals("preview_url")) {
						parser.next();
						course.setPreview_url(parser.getText());
					}else if(parser.getName().equals("name_en")) {
						parser.next();
						if (isEN) {
							course.setName(parser.getText());
						}
					}else if(parser.getName().equals("name_chs")) {
						parser.next();
						if (!isEN) {
							course.setName(parser.getText());
						}
					}else if(parser.getName().equals("difficulty")) {
						parser.next();
						course.setDifficulty(Integer.parseInt(parser.getText()));
					}else if(parser.getName().equals("description_en")) {
						parser.next();
						if (isEN) {
							course.setDescription(parser.getText());
						}
					}else if(parser.getName().equals("description_chs")) {
						parser.next();
						if (!isEN) {
							course.setDescription(parser.getText());
						}
					}else if(parser.getName().equals("sort")) {
						parser.next();
						course.setSort(Integer.parseInt(parser.getText()));
					}else if(parser.getName().equals("course_type")) {
						parser.next();
						course.setCourse_type(Integer.parseInt(parser.getText()));
					}else if(parser.getName().equals("voice_url_en")) {
						parser.next();
						if (isEN) {
							course.setVoice_url(parser.getText());
						}
					}else if(parser.getName().equals("voice_url_chs")) {
						parser.next();
						if (!isEN) {
							course.setVoice_url(parser.getText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("course")) {
						// Courses are added as their closing tags are reached, so the list keeps
						// document order.
						courses.add(course);
						course = null;
					}
					break;
				}
				eventType = parser.next();
			}
			return courses;
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}

}
