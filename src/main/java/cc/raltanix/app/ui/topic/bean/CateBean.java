/*
 * Models the category list response. CateBean holds an optional CateData, whose list holds one
 * CateListData per category with its name, details, id and separate day and night icon URLs.
 * TopicCateActivity treats a null data or a null list as "no result" and keeps what it already
 * shows. The nested data classes implement Serializable.
 */
package cc.raltanix.app.ui.topic.bean;

import cc.raltanix.app.models.BaseReturn;

import java.io.Serializable;
import java.util.List;

public class CateBean extends BaseReturn{


    /**
     * Null when the response carries no data; TopicCateActivity checks for this before reading the
     * list.
     */
    private CateData data;

    public CateData getData() {
        return data;
    }

    public void setData(CateData data) {
        this.data = data;
    }

    public static class CateData implements Serializable{
        private List<CateListData> list;

        public List<CateListData> getList() {
            return list;
        }

        public void setList(List<CateListData> list) {
            this.list = list;
        }
    }

    public static class CateListData  implements Serializable{
        private String category_details;
        /**
         * The grid cell loads either this URL or the night one, depending on the saved display
         * mode.
         */
        private String category_icon_day;
        private String category_icon_night;
        /**
         * Passed to TopicCategoryActivity.start, together with the name, when a cell is tapped.
         */
        private String category_id;
        private String category_name;

        public String getCategory_details() {
            return category_details;
        }

        public void setCategory_details(String category_details) {
            this.category_details = category_details;
        }

        public String getCategory_icon_day() {
            return category_icon_day;
        }

        public void setCategory_icon_day(String category_icon_day) {
            this.category_icon_day = category_icon_day;
        }

        public String getCategory_icon_night() {
            return category_icon_night;
        }

        public void setCategory_icon_night(String category_icon_night) {
            this.category_icon_night = category_icon_night;
        }

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }
    }
}
