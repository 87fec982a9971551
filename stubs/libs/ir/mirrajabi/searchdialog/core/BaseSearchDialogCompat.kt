/*
 * Stand-in for the dialog base class of the searchable dialog library (ir.mirrajabi.searchdialog):
 * a dialog whose list shows the items whose title contains the text typed in its search box
 * (ignoring case); a tap on a row hands that item to the SearchResultListener. Subclasses set the
 * content and give the search box and list to bindSearch.
 */
package ir.mirrajabi.searchdialog.core

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class BaseSearchDialogCompat<T : Searchable>(
    context: Context,
    private val items: ArrayList<T>,
    private val listener: SearchResultListener<T>
) : AppCompatDialog(context) {

    private var shown: List<T> = items

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = shown.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = shown[position]
            (holder.itemView as TextView).text = item.title
            holder.itemView.setOnClickListener {
                listener.onSelected(this@BaseSearchDialogCompat, item, items.indexOf(item))
            }
        }
    }

    protected fun bindSearch(searchBox: EditText, list: RecyclerView) {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        searchBox.doAfterTextChanged { text ->
            shown = items.filter { it.title.contains(text.toString().trim(), ignoreCase = true) }
            adapter.notifyDataSetChanged()
        }
    }
}
