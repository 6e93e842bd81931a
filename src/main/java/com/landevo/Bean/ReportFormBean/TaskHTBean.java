/*
 * Wraps the line-chart reply as a list of groups, each holding taskShareModel rows of scene, count
 * and start time, all as text; the setters let rows be built or changed in the app.
 */
package com.landevo.Bean.ReportFormBean;

import java.util.List;

/**
 * Reply of /task/lineChart: task counts per scene and start time.
 */
public class TaskHTBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<TaskShareModelBean> taskShareModel;

        public List<TaskShareModelBean> getTaskShareModel() {
            return taskShareModel;
        }

        public static class TaskShareModelBean {

            private String scene;
            /**
             * count and tbegin are text, so charting them needs Integer.parseInt or
             * Long.parseLong, which throw NumberFormatException on null, empty or non-numeric
             * values.
             */
            private String count;
            private String tbegin;

            public String getScene() {
                return scene;
            }

            public void setScene(String scene) {
                this.scene = scene;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getTbegin() {
                return tbegin;
            }

            public void setTbegin(String tbegin) {
                this.tbegin = tbegin;
            }
        }
    }
}
