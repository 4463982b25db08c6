/*
 * Extends IndexAdapter to build a section table as the base class walks its items. prepareSection
 * starts an empty list, each addSection appends to it, and sectionFinish copies it into the array
 * that getSections returns. The calls must come in that order, because sections stays null until
 * sectionFinish runs. Both lookups clamp an index past the end to the last entry.
 */
package com.selveno.acient.adapter;

import android.content.Context;

import com.selveno.acient.model.CategorySelectInfo;
import com.selveno.acient.view.IndexAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends IndexAdapter
{
    private List<CategorySelectInfo> section;
    private CategorySelectInfo[] sections;

    public CategoryAdapter(Context context, List<CategorySelectInfo> selectInfos)
    {
        super(context, selectInfos);
    }

    @Override
    public boolean isHideNotMatch()
    {
        return false;
    }
    
    public List<CategorySelectInfo> getList()
    {
        return list;
    }
    
    @Override
    public Object[] getSections()
    {
        return sections;
    }
    
    @Override
    public void prepareSection()
    {
        super.prepareSection();
        section = new ArrayList<CategorySelectInfo>();
    }
    
    @Override
    public void addSection(CategorySelectInfo selectInfo)
    {
        super.addSection(selectInfo);
        section.add(selectInfo);
    }
    
    @Override
    public void sectionFinish()
    {
        super.sectionFinish();
        sections = new CategorySelectInfo[section.size()];
        for (int i=0;i<section.size();i++)
        {
            sections[i]=section.get(i);
        }
    }
    
    /**
     * Reads the position stored on the section entry. With 3 sections, a request for section 5 is
     * clamped to index 2 and returns sections[2].position.
     */
    @Override
    public int getPositionForSection(int section)
    {
        int i;
        if (section >= sections.length) {
            i = sections.length - 1;
        } else {
            i = section;
        }
        return sections[i].position;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        int i;
        // Clamps like getPositionForSection, then reads the item's own sectionPos. With 10 items,
        // position 12 reads item 9.
        if (position >= getCount()) {
            i = getCount() - 1;
        } else {
            i = position;
        }
        return list.get(i).sectionPos;
    }


}
