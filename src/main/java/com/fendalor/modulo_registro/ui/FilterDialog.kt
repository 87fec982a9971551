/*
 * Searchable list dialog of the registration steps (specialities, provinces, universities,
 * countries): layout dialog_filter with the title, the search box with its hint and the list the
 * base dialog filters; cancel or a tap on the background closes it.
 */
package com.fendalor.modulo_registro.ui

import android.content.Context
import android.os.Bundle
import android.widget.Filter
import com.fendalor.modulo_registro.databinding.DialogFilterBinding
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat
import ir.mirrajabi.searchdialog.core.SearchResultListener
import ir.mirrajabi.searchdialog.core.Searchable

/**
 * The callers pass no filter (null): the base dialog filters by title.
 */
class FilterDialog<T : Searchable>(
    context: Context,
    private val title: String,
    private val searchHint: String,
    filter: Filter?,
    data: ArrayList<T>,
    onSearchListener: SearchResultListener<T>
) : BaseSearchDialogCompat<T>(context, data, onSearchListener) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.txtTitle.text = title
        binding.txtSearch.hint = searchHint
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.dummyBackground.setOnClickListener { dismiss() }
        bindSearch(binding.txtSearch, binding.rvItems)
    }
}
