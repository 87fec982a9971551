/*
 * Stand-in for Searchable of the searchable dialog library (ir.mirrajabi.searchdialog): an item the
 * dialog lists and filters by its title.
 */
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
