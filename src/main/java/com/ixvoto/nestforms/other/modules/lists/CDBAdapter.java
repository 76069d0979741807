/*
 * Sectioned list adapter that shows custom-database group records, with one header per table.
 * fillAdapter sorts the records by table id, groups them into sections kept in all, then reapplies
 * the stored filter. filterVals marks each row visible or hidden, and refreshVisibleRows rebuilds
 * headers from the visible rows only. Every section and row position passed to the view and click
 * callbacks indexes headers, so positions refer to the filtered list. A click opens a
 * response-creation dialog for the row's connected form, with a chooser first when there are
 * several, and a long click hands the record to the Listener.
 */
package com.ixvoto.nestforms.other.modules.lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.model.CDBGroup;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.cdb.CdbColumnData;
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData;
import com.ixvoto.nestforms.domain.utils.ResponseUtils;
import com.ixvoto.nestforms.other.modules.Utils;
import com.ixvoto.nestforms.presentation.customComponents.SectionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CDBAdapter extends SectionAdapter
{
	public interface Listener
	{
		void onLongClick(CdbGroupData data);
	}

	private final Activity act;
	private final Listener listener;
	/**
	 * Sections currently shown, holding only rows that passed the filter; refreshVisibleRows
	 * rebuilds it.
	 */
	private List<Header> headers = new ArrayList<>();
	/**
	 * Every section as fillAdapter built it, with all rows; filtering is always reapplied from
	 * this list.
	 */
	private List<Header> all = new ArrayList<>();
	/**
	 * Last filter text, kept so fillAdapter can reapply it to new data; null shows every row.
	 */
	private String filter;

	public CDBAdapter(Activity act, Listener listener)
	{
		this.act = act;
		this.listener = listener;
	}

	public void updateData(List<CdbGroupData> groups) {
		fillAdapter(groups, this.act);
	}

	@Override
	public boolean onRowItemLongClick(AdapterView<?> adapterView, View view, int section, int row, long id)
	{
		Row selRow = headers.get(section).rows.get(row);

		listener.onLongClick(selRow.data);
		return true;
	}

	@Override
	public void onRowItemClick(AdapterView<?> adapter, View view, int section, int row, long id)
	{
		Row selRow = headers.get(section).rows.get(row);
		final CdbGroupData selItem = selRow.data;
		// With no connected form, neither branch runs and the click does nothing.
		if (selItem.getConnForms().size() > 1) {
			// several connected forms: let the user pick one
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			CharSequence[] items = new CharSequence[selItem.getConnForms().size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = ((Form) selItem.getConnForms().get(i)).getName();
			}

			// -1 leaves no item preselected, and there is no confirm button, so picking an item
			// opens the dialog for that form at once and dismisses the chooser.
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					ResponseUtils.INSTANCE.showResponseCreateDialog((int) ((Form) selItem.getConnForms().get(which)).getID(), selItem.getConnections(), act);
					dialog.dismiss();
				}
			});

			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		} else if (selItem.getConnForms().size() == 1)
			ResponseUtils.INSTANCE.showResponseCreateDialog((int) ((Form) selItem.getConnForms().get(0)).getID(), selItem.getConnections(), act);

	}

	/**
	 * Recomputes visibility for every row in all, not only the shown ones, so loosening the filter
	 * brings hidden rows back.
	 */
	public void filterVals(String text) {
		this.filter = text;
		for (Header section : all) {
			for (Row row : section.rows) {
				row.filterText(text);
			}
		}
		refreshVisibleRows();
	}

	/**
	 * Builds fresh Header objects that share Row instances with all, and leaves out any section
	 * with no visible rows, so section indexes shift. Example: with sections A, B and C where none
	 * of B's rows match, B is dropped and C becomes section 1.
	 */
	private void refreshVisibleRows() {
		headers.clear();
		for (Header all_section : all) {
			Header newSection = new Header();
			newSection.cdbName = all_section.cdbName;
			newSection.formName = all_section.formName;
			newSection.rows = new ArrayList<>();
			for (Row row : all_section.rows) {
				if (row.isVisible)
					newSection.rows.add(row);
			}
			if (newSection.rows.size() > 0) {
				headers.add(newSection);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int numberOfSections()
	{
		return headers.size();
	}

	@Override
	public int numberOfRows(int section)
	{
		// An out-of-range section reports zero rows instead of throwing.
		if (headers.size() > section && section >= 0)
			return headers.get(section).rows.size();
		return 0;
	}

	@Override
	public Object getRowItem(int section, int row)
	{
		return headers.get(section).rows.get(row);
	}

	@Override
	public boolean hasSectionHeaderView(int section)
	{
		return true;
	}

	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup conteiner)
	{
		Row r = headers.get(section).rows.get(row);

		View vi = convertView;
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(act);
			vi = inflater.inflate(R.layout.customdb_list_item, conteiner, false);
		}

		if (r.isVisible) {
			View groupInfo = vi.findViewById(R.id.cdblist_group_info);
			groupInfo.setVisibility(View.VISIBLE);


			CdbGroupData selItem = r.data;

			LinearLayout column_list = (LinearLayout) vi.findViewById(R.id.cdblist_columns_list);
			// A recycled view still holds the column rows of its previous record, so they are
			// cleared before one row per column is inflated.
			column_list.removeAllViews();

			vi.findViewById(R.id.statusLayout).setBackgroundColor(Utils.getColor(R.color.response_status_bg, act));
			TextView statusText = (TextView) vi.findViewById(R.id.groupStatus);
			statusText.setText(selItem.getStatus());
			vi.findViewById(R.id.groupStatusInd).setBackgroundResource(CDBGroup.Companion.getStatusColorBG(selItem.getStatus()));

			for (CdbColumnData cd : selItem.getColumnsData()) {
				LinearLayout vrow = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.customdb_column_row, column_list, false);

				TextView tit = (TextView) vrow.findViewById(R.id.cdblist_column_name);
				tit.setText(cd.getName());

				TextView val = (TextView) vrow.findViewById(R.id.cdblist_column_val);
				val.setText(cd.getValue());

				column_list.addView(vrow);
			}
		} else {
			View groupInfo = vi.findViewById(R.id.cdblist_group_info);
			groupInfo.setVisibility(View.GONE);
		}

		return vi;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup conteiner)
	{
		// Returns null for an out-of-range section or when there is no activity to inflate from.
		if (section < 0 || section >= headers.size()) return null;
		Header h = headers.get(section);

		if (act == null) return null;

		View vi = convertView;
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(act);
			vi = inflater.inflate(R.layout.customdb_list_header, conteiner, false);
		}

		TextView tit = (TextView) vi.findViewById(R.id.cdblist_header);
		tit.setText(h.cdbName);

		return vi;
	}

	/**
	 * Sorts items in place, which reorders the caller's list, then rebuilds both section lists; a
	 * null or empty list yields no sections.
	 */
	public void fillAdapter(List<CdbGroupData> items, Context con) {

		if (items != null)
			Collections.sort(items, (o1, o2) -> {
	            long a = o1.getTable().getId();
	            long b = o2.getTable().getId();
	            return (a < b ? -1 : (a == b ? 0 : 1));
	        });

		headers = new ArrayList<Header>();
		all = new ArrayList<Header>();

		if (items != null && items.size() > 0) {
			// group consecutive items of the same table into one section
			Header section = new Header();
			// The first section is opened before the loop, so the first record always matches it
			// and lands there.
			section.cdbName = items.get(0).getTable().getName();
			// formName comes from the first connected form of the section's first record and stays
			// null when that record has none.
			if (items.get(0).getConnForms().size() > 0)
				section.formName = ((Form) items.get(0).getConnForms().get(0)).getName();
			headers.add(section);

			for (CdbGroupData item : items) {
				Row row = new Row();
				row.data = item;

				// A new section starts whenever the trimmed table name differs from the current
				// one, so only adjacent records share a header. Example: for tables with ids 1 and
				// 3 and different names, records with ids 3, 1, 3 sort to 1, 3, 3 and form two
				// sections.
				if (!section.cdbName.trim().equals(item.getTable().getName().trim())) {
					section = new Header();
					section.cdbName = item.getTable().getName();
					if (item.getConnForms().size() > 0)
						section.formName = ((Form) item.getConnForms().get(0)).getName();
					headers.add(section);
				}
				section.rows.add(row);
			}
		}
		all.addAll(headers);
		// Reapplying the stored filter sets row visibility and rebuilds headers, which until now
		// still holds every section.
		filterVals(filter);
	}

	private class Header
	{
		String formName;
		String cdbName;
		List<Row> rows = new ArrayList<>();
	}

	/**
	 * One record plus its visibility under the current filter; the same Row object sits in both
	 * all and headers.
	 */
	static class Row
	{
		CdbGroupData data;
		boolean isVisible = true;

		/**
		 * A null or empty text shows the row; otherwise the row stays visible only if some column
		 * name or non-null value contains the text, ignoring case under the default locale.
		 * Example: the filter "ber" matches a value "Berlin".
		 */
		public void filterText(String text) {
			if (text == null || text.length() == 0) isVisible = true;
			else {
				for (CdbColumnData d : data.getColumnsData()) {
					if (d.getName().toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())) || (d.getValue() != null && d.getValue().toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())))) {
						isVisible = true;
						return;
					}
				}
				// Reached only when no column matched, which includes a record with no columns.
				isVisible = false;
			}
		}
	}
}
