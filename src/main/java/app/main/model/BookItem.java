/*
 * Holds one translated book's fields as final Strings, counts and ratings included, so a caller
 * parses any number itself.
 */
package app.main.model;

/**
 * A translated book of the home content (TranslationsFragment).
 */
public class BookItem {
    /**
     * The list and grid adapters show only book_title, book_description and book_cover_img.
     */
    public final String id, cat_id, book_title, book_description, book_cover_img, book_bg_img, book_file_type,
            total_rate, rate_avg, total_views, total_pages, author_name;

    /**
     * Every argument is a String, so swapped arguments still compile; callers must keep this
     * order, which matches the field list.
     */
    public BookItem(String id, String cat_id, String book_title, String book_description, String book_cover_img,
                    String book_bg_img, String book_file_type, String total_rate, String rate_avg, String total_views,
                    String total_pages, String author_name) {
        this.id = id;
        this.cat_id = cat_id;
        this.book_title = book_title;
        this.book_description = book_description;
        this.book_cover_img = book_cover_img;
        this.book_bg_img = book_bg_img;
        this.book_file_type = book_file_type;
        this.total_rate = total_rate;
        this.rate_avg = rate_avg;
        this.total_views = total_views;
        this.total_pages = total_pages;
        this.author_name = author_name;
    }
}
