package app.models;

import java.util.List;

/**
 * A book of the books response, with the list of every book of that response, which the home
 * screen's book row shows.
 */
public class Book {
    public final String id, title, description, backgroundImage, coverImage, fileType, fileUrl, totalRate,
            rateAvg, views, author;
    private final List<Book> books;

    public Book(String id, String title, String description, String backgroundImage, String coverImage, String fileType,
                String fileUrl, String totalRate, String rateAvg, String views, String author, List<Book> books,
                List<BookSection> bookSections) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.backgroundImage = backgroundImage;
        this.coverImage = coverImage;
        this.fileType = fileType;
        this.fileUrl = fileUrl;
        this.totalRate = totalRate;
        this.rateAvg = rateAvg;
        this.views = views;
        this.author = author;
        this.books = books;
    }

    /** Every book of the response this book came in. */
    public List<Book> getSections() {
        return books;
    }
}
