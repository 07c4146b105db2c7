/*
 * Keeps the user's section subscription list in SpUtils storage and posts a SubscribleChangeEvent
 * on EventBus after each write, so listeners can reload. Every operation reads the stored list
 * again, edits it and writes it back; this singleton caches no copy.
 */
package me.ele.newsss.manager;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.newsss.event.SubscribleChangeEvent;
import me.ele.newsss.model.SectionSubListResult;
import me.ele.newsss.util.SpUtils;

public class SectionManager {
    private static SectionManager mInstance = new SectionManager();

    private SectionManager() {

    }

    public static SectionManager getInstance() {
        return mInstance;
    }

    /**
     * Replaces the whole stored list, then notifies subscribers.
     */
    public void setSectionSubList(List< SectionSubListResult.SectionSubListReinfo.SectionSub > sectionSubList) {
        SpUtils.setSectionSubList(sectionSubList);
        EventBus.getDefault().post(new SubscribleChangeEvent());
    }

    public List<SectionSubListResult.SectionSubListReinfo.SectionSub> getSectionSubList() {
        return SpUtils.getSectionSubList();
    }

    /**
     * Appends even if an entry with the same id is already stored; contains can check first.
     */
    public void addSectionSub(SectionSubListResult.SectionSubListReinfo.SectionSub sectionSub) {
        List<SectionSubListResult.SectionSubListReinfo.SectionSub> subList = SpUtils.getSectionSubList();
        subList.add(sectionSub);
        SpUtils.setSectionSubList(subList);
        EventBus.getDefault().post(new SubscribleChangeEvent());
    }

    /**
     * Removes only the first entry whose id matches. If none matches, nothing is written and no
     * event is posted.
     */
    public void removeSectionSub(int id) {
        List<SectionSubListResult.SectionSubListReinfo.SectionSub> subList = SpUtils.getSectionSubList();
        SectionSubListResult.SectionSubListReinfo.SectionSub sectionSub = findSection(subList, id);
        if (sectionSub != null) {
            subList.remove(sectionSub);
            SpUtils.setSectionSubList(subList);
            EventBus.getDefault().post(new SubscribleChangeEvent());
        }
    }

    private SectionSubListResult.SectionSubListReinfo.SectionSub findSection
            (List<SectionSubListResult.SectionSubListReinfo.SectionSub> sectionSubList, int id) {
        for (SectionSubListResult.SectionSubListReinfo.SectionSub sub : sectionSubList) {
            if (sub.id == id) {
                return sub;
            }
        }

        return null;
    }

    /**
     * Uses the same id match as findSection, over a freshly read list.
     */
    public boolean contains(int id) {
        List<SectionSubListResult.SectionSubListReinfo.SectionSub> subList = SpUtils.getSectionSubList();
        for (SectionSubListResult.SectionSubListReinfo.SectionSub sub : subList) {
            if (sub.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a JSON object that maps 1-based positions to ids as strings. For example, ids [11, 3]
     * give {"1":"11","2":"3"}, and a null stored list gives {}.
     */
    public String getSectionSubInfo() {
        List<SectionSubListResult.SectionSubListReinfo.SectionSub> subList = SpUtils.getSectionSubList();
        Map<Integer, String> sub_info = new HashMap<>();
        if(subList != null) {
            for (int i = 0; i < subList.size(); i++) {
                sub_info.put(i + 1, String.valueOf(subList.get(i).id));
            }
        }

        return new Gson().toJson(sub_info);
    }
}
