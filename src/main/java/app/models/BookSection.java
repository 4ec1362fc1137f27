package app.models;

/**
 * A section of books; the home screen hands an empty list of them to each Book.
 */
public class BookSection {
}
