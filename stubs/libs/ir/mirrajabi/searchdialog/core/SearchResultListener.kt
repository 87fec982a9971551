/*
 * Stand-in for SearchResultListener of the searchable dialog library (ir.mirrajabi.searchdialog):
 * receives the dialog, the picked item and its position in the dialog's full list.
 */
package ir.mirrajabi.searchdialog.core

fun interface SearchResultListener<T : Searchable> {
    fun onSelected(dialog: BaseSearchDialogCompat<T>, item: T, position: Int)
}
