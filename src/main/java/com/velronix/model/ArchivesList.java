package com.velronix.model;

/**
 * One book of the store or of the user's purchases.
 */
public class ArchivesList {
    public String arch_id;
    public String arch_book_title;
    public String arch_book_cover_img;
}
