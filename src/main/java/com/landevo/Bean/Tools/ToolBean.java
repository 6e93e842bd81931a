/*
 * Models a result envelope and the tool records nested inside it as a tree of mutable,
 * Serializable JavaBeans with no logic beyond getters and setters. The outer ToolBean carries a
 * result code and message, two untyped Object slots, a long timestamp field and one ObjectBean.
 * ObjectBean holds nested lists of three grouped record kinds plus a flat list of ToolsListBean,
 * and each grouped kind owns its own static nested comment, setting and sometimes item types.
 * Accessors hand out and store references directly, so whoever fills the tree and whoever reads it
 * share the same lists and objects. No call order is required, and any field never set reads as
 * null, false or zero.
 */
package com.landevo.Bean.Tools;

import com.landevo.Activity.Tools.ToolsListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Root of the tree. It declares no serialVersionUID, so Java serialization computes one from the
 * class shape; adding, removing or retyping a field changes it, and streams written before the
 * change then fail to read back with InvalidClassException.
 */
public class ToolBean implements Serializable {

    /**
     * Kept as a String, so callers must compare it with equals rather than ==; two equal codes
     * built separately are different objects and == would report them unequal.
     */
    private String resultCode;
    private String resultMsg;
    /**
     * Typed Object, so it holds whatever runtime type was stored; readers must check with
     * instanceof or cast, and a cast to the wrong type throws ClassCastException.
     */
    private Object page;
    /**
     * Same untyped rule as page: nothing here constrains what is stored, and null is allowed.
     */
    private Object data;
    /**
     * The only typed payload of the envelope; it stays null until setObject is called, so a chain
     * such as getObject().getToolsList() throws NullPointerException on an envelope that never
     * received one.
     */
    private ObjectBean object;
    /**
     * A primitive, so an unset envelope reports 0 and a stored 0 cannot be told apart from an
     * absent value.
     */
    private long responseTime;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Returns the stored ObjectBean itself, not a copy, so changes made through the result are
     * seen by every other holder of this envelope.
     */
    public ObjectBean getObject() {
        return object;
    }

    /**
     * Stores the reference as given; passing null clears the payload, and later changes to the
     * passed object remain visible here.
     */
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public long getResponseTime() {
        return responseTime;
    }

    /**
     * Takes a long, so an int argument widens automatically without loss.
     */
    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * Declared static, so instances carry no hidden reference to a ToolBean; they can be built on
     * their own, and serializing one does not pull an enclosing envelope into the stream.
     */
    public static class ObjectBean implements Serializable {
        /**
         * Two levels of lists, so one record takes two indexes: get(0).get(2) is the third record
         * of the first inner list. Either level may be null or empty, and an inner list may be
         * null even when the outer one is not.
         */
        private List<List<MToolsListBean>> M_toolsList;
        private List<List<DToolsListBean>> D_toolsList;
        /**
         * Declared with ArrayList at both levels, unlike the sibling List fields, so the setter
         * only accepts an ArrayList of ArrayLists; because generics are invariant, an
         * ArrayList<List<CToolsListBean>> or a list from Arrays.asList does not fit and must first
         * be copied into new ArrayList instances.
         */
        private ArrayList<ArrayList<CToolsListBean>> C_toolsList;
        /**
         * A single flat list, unlike the three grouped fields above; each element is one
         * ToolsListBean.
         */
        private List<ToolsListBean> ToolsList;

        /**
         * Returns the live list, so adding or removing elements through the result changes this
         * bean's contents directly.
         */
        public List<List<MToolsListBean>> getM_toolsList() {
            return M_toolsList;
        }

        public void setM_toolsList(List<List<MToolsListBean>> M_toolsList) {
            this.M_toolsList = M_toolsList;
        }

        public List<List<DToolsListBean>> getD_toolsList() {
            return D_toolsList;
        }

        /**
         * Stores the given outer list without copying; the inner lists inside it are shared as
         * well.
         */
        public void setD_toolsList(List<List<DToolsListBean>> D_toolsList) {
            this.D_toolsList = D_toolsList;
        }

        public ArrayList<ArrayList<CToolsListBean>> getC_toolsList() {
            return C_toolsList;
        }

        /**
         * The parameter type forces ArrayList at both levels, so callers holding other List
         * implementations must convert before calling.
         */
        public void setC_toolsList(ArrayList<ArrayList<CToolsListBean>> C_toolsList) {
            this.C_toolsList = C_toolsList;
        }

        public List<ToolsListBean> getToolsList() {
            return ToolsList;
        }

        /**
         * The field is capitalised and the parameter is not, so this assignment reaches the field
         * without this; renaming the parameter to ToolsList would shadow the field and turn the
         * line into a self-assignment that leaves the field unchanged.
         */
        public void setToolsList(List<ToolsListBean> toolsList) {
            ToolsList = toolsList;
        }

        /**
         * A flat record combining ts_-prefixed strings, some mt_-prefixed strings, a type string,
         * a boolean flag and a map object; none of its setters touch more than one field, so
         * related fields are kept in step only by the code that fills them.
         */
        public static class ToolsListBean implements Serializable {

            private String ts_Name;
            private String ts_Picture;
            private String ts_Ifmulti;
            private String ts_Type;
            private String right_text;
            private String ts_Discription;
            private String ts_ID;
            /**
             * A primitive boolean, so it reads false until setHave(true) is called.
             */
            private boolean isHave;
            private String ts_Empty;
            /**
             * Held separately from ts_Type; setting one leaves the other unchanged, and nothing
             * here derives one from the other.
             */
            private String type;
            private String cs_id;
            private String mt_Discription;
            private String mt_Name;

            /**
             * Independent of the mt_Name field in MToolsListBean; copying a value between the two
             * records is left to the caller.
             */
            public String getMt_Name() {
                return mt_Name;
            }

            public void setMt_Name(String mt_Name) {
                this.mt_Name = mt_Name;
            }

            public String getMt_Discription() {
                return mt_Discription;
            }

            /**
             * The parameter is spelled with a lowercase d while the field uses an uppercase D;
             * they are different identifiers, and this. makes the target explicit either way.
             */
            public void setMt_Discription(String mt_discription) {
                this.mt_Discription = mt_discription;
            }

            public String getCs_id() {
                return cs_id;
            }

            public void setCs_id(String cs_id) {
                this.cs_id = cs_id;
            }

            /**
             * Returns the object stored in mSerializableMap, whose declaration sits below; in Java
             * a method can use a field declared later in the class body.
             */
            public ToolsListActivity.SerializableMap getSerializableMap() {
                return mSerializableMap;
            }

            /**
             * Stores the reference without copying, so later changes to the passed map object stay
             * visible through this record.
             */
            public void setSerializableMap(ToolsListActivity.SerializableMap serializableMap) {
                mSerializableMap = serializableMap;
            }

            /**
             * Not transient, so serializing a ToolsListBean also writes the object held here; a
             * non-null value must itself be serializable or writeObject throws
             * NotSerializableException, while null is written without error.
             */
            private ToolsListActivity.SerializableMap mSerializableMap;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }


            public String getRight_text() {
                return right_text;
            }

            public void setRight_text(String right_text) {
                this.right_text = right_text;
            }

            public String getTs_Empty() {
                return ts_Empty;
            }

            public void setTs_Empty(String ts_Empty) {
                this.ts_Empty = ts_Empty;
            }

            /**
             * Named with the is prefix and paired with setHave, which JavaBeans introspection
             * reads as one boolean property called have rather than isHave.
             */
            public boolean isHave() {
                return isHave;
            }

            /**
             * Only assigns the flag; it does not check or change any other field of the record.
             */
            public void setHave(boolean have) {
                isHave = have;
            }

            public String getTs_Name() {
                return ts_Name;
            }

            public void setTs_Name(String ts_Name) {
                this.ts_Name = ts_Name;
            }

            public String getTs_Picture() {
                return ts_Picture;
            }

            public void setTs_Picture(String ts_Picture) {
                this.ts_Picture = ts_Picture;
            }

            public String getTs_Ifmulti() {
                return ts_Ifmulti;
            }

            public void setTs_Ifmulti(String ts_Ifmulti) {
                this.ts_Ifmulti = ts_Ifmulti;
            }

            public String getTs_Type() {
                return ts_Type;
            }

            public void setTs_Type(String ts_Type) {
                this.ts_Type = ts_Type;
            }

            public String getTs_Discription() {
                return ts_Discription;
            }

            public void setTs_Discription(String ts_Discription) {
                this.ts_Discription = ts_Discription;
            }

            public String getTs_ID() {
                return ts_ID;
            }

            public void setTs_ID(String ts_ID) {
                this.ts_ID = ts_ID;
            }
        }

        /**
         * One record inside an inner list of M_toolsList: a set of id, name, type and FK strings
         * plus one CommentBean, one MatrixToolSettingBean and a list of MatrixToolsItemsListBean.
         */
        public static class MToolsListBean implements Serializable {


            private String mt_ID;
            private String mt_Name;
            private String mt_Type1;
            private String mt_Type2;
            private String mt_FK2;
            private String mt_FK1;
            private String ts_ID;
            /**
             * Kept apart from mt_Name; both are set and read independently and no accessor falls
             * back from one to the other when one is null.
             */
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Typed with this record's own CommentBean; the identically shaped CommentBeanX and
             * CommentBeanXX cannot be assigned here.
             */
            private CommentBean comment;
            private MatrixToolSettingBean matrixToolSetting;
            /**
             * Declared as ArrayList rather than List, so the setter rejects other List
             * implementations at compile time.
             */
            private ArrayList<MatrixToolsItemsListBean> matrixToolsItemsList;

            public CommentBean getComment() {
                return comment;
            }

            public void setComment(CommentBean comment) {
                this.comment = comment;
            }

            public MatrixToolSettingBean getMatrixToolSetting() {
                return matrixToolSetting;
            }

            public void setMatrixToolSetting(MatrixToolSettingBean matrixToolSetting) {
                this.matrixToolSetting = matrixToolSetting;
            }

            public String getMt_ID() {
                return mt_ID;
            }

            public void setMt_ID(String mt_ID) {
                this.mt_ID = mt_ID;
            }

            public String getMt_Name() {
                return mt_Name;
            }

            public void setMt_Name(String mt_Name) {
                this.mt_Name = mt_Name;
            }

            public String getMt_Type1() {
                return mt_Type1;
            }

            public void setMt_Type1(String mt_Type1) {
                this.mt_Type1 = mt_Type1;
            }

            public String getMt_Type2() {
                return mt_Type2;
            }

            public void setMt_Type2(String mt_Type2) {
                this.mt_Type2 = mt_Type2;
            }


            public String getMt_FK2() {
                return mt_FK2;
            }

            public void setMt_FK2(String mt_FK2) {
                this.mt_FK2 = mt_FK2;
            }

            public String getMt_FK1() {
                return mt_FK1;
            }

            public void setMt_FK1(String mt_FK1) {
                this.mt_FK1 = mt_FK1;
            }

            public String getTs_ID() {
                return ts_ID;
            }

            public void setTs_ID(String ts_ID) {
                this.ts_ID = ts_ID;
            }


            /**
             * Returns the live list; it may be null when never set, so callers iterating it should
             * check first.
             */
            public ArrayList<MatrixToolsItemsListBean> getMatrixToolsItemsList() {
                return matrixToolsItemsList;
            }

            /**
             * Stores the list as given, so the caller and this record then share one list.
             */
            public void setMatrixToolsItemsList(ArrayList<MatrixToolsItemsListBean> matrixToolsItemsList) {
                this.matrixToolsItemsList = matrixToolsItemsList;
            }

            /**
             * Three plain strings. The same shape appears as CommentBeanX and CommentBeanXX, but
             * the three are distinct types with no common supertype beyond Object and
             * Serializable, so moving data between them means copying each field.
             */
            public static class CommentBean implements Serializable {
                private String up;
                private String down;
                private String comment;

                public String getUp() {
                    return up;
                }

                public void setUp(String up) {
                    this.up = up;
                }

                public String getDown() {
                    return down;
                }

                public void setDown(String down) {
                    this.down = down;
                }

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }
            }

            /**
             * A group of string slots together with ts_ID and class_id; all are independent
             * Strings with no parsing or validation, and ts_ID here is not linked to the ts_ID of
             * the enclosing record.
             */
            public static class MatrixToolSettingBean implements Serializable {

                private String mts_Left;
                private String mts_Right;
                private String mts_Top;
                private String mts_Bottom;
                private String ts_ID;
                private String mts_quadrant4;
                private String mts_quadrant1;
                private String mts_quadrant2;
                private String mts_quadrant3;
                private String class_id;

                public String getClass_id() {
                    return class_id;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public String getTs_ID() {
                    return ts_ID;
                }

                public void setTs_ID(String ts_ID) {
                    this.ts_ID = ts_ID;
                }

                public String getMts_Left() {
                    return mts_Left;
                }

                public void setMts_Left(String mts_Left) {
                    this.mts_Left = mts_Left;
                }

                public String getMts_Right() {
                    return mts_Right;
                }

                public void setMts_Right(String mts_Right) {
                    this.mts_Right = mts_Right;
                }

                public String getMts_Top() {
                    return mts_Top;
                }

                public void setMts_Top(String mts_Top) {
                    this.mts_Top = mts_Top;
                }

                public String getMts_Bottom() {
                    return mts_Bottom;
                }

                public void setMts_Bottom(String mts_Bottom) {
                    this.mts_Bottom = mts_Bottom;
                }

                public String getMts_quadrant4() {
                    return mts_quadrant4;
                }

                public void setMts_quadrant4(String mts_quadrant4) {
                    this.mts_quadrant4 = mts_quadrant4;
                }

                public String getMts_quadrant1() {
                    return mts_quadrant1;
                }

                public void setMts_quadrant1(String mts_quadrant1) {
                    this.mts_quadrant1 = mts_quadrant1;
                }

                public String getMts_quadrant2() {
                    return mts_quadrant2;
                }

                public void setMts_quadrant2(String mts_quadrant2) {
                    this.mts_quadrant2 = mts_quadrant2;
                }

                public String getMts_quadrant3() {
                    return mts_quadrant3;
                }

                public void setMts_quadrant3(String mts_quadrant3) {
                    this.mts_quadrant3 = mts_quadrant3;
                }
            }

            /**
             * One item of an MToolsListBean's item list: string id, name and FK fields and two
             * double coordinates.
             */
            public static class MatrixToolsItemsListBean implements Serializable {
                /**
                 * A separate copy of an id; nothing in this code keeps it equal to the mt_ID of
                 * the MToolsListBean whose list holds this item.
                 */
                private String mt_ID;
                private String mti_FK2;
                /**
                 * Primitive double, so an item whose value was never set sits at 0.0 and is
                 * indistinguishable from an explicit zero.
                 */
                private double mti_Y;
                private double mti_X;
                private String mti_ID;
                private String mti_Name;
                private String mti_FK1;

                public String getMt_ID() {
                    return mt_ID;
                }

                public void setMt_ID(String mt_ID) {
                    this.mt_ID = mt_ID;
                }

                public String getMti_FK2() {
                    return mti_FK2;
                }

                public void setMti_FK2(String mti_FK2) {
                    this.mti_FK2 = mti_FK2;
                }

                /**
                 * Returns the stored double unchanged; no range or rounding is applied here.
                 */
                public double getMti_Y() {
                    return mti_Y;
                }

                public void setMti_Y(double mti_Y) {
                    this.mti_Y = mti_Y;
                }

                public double getMti_X() {
                    return mti_X;
                }

                public void setMti_X(double mti_X) {
                    this.mti_X = mti_X;
                }

                public String getMti_ID() {
                    return mti_ID;
                }

                public void setMti_ID(String mti_ID) {
                    this.mti_ID = mti_ID;
                }

                public String getMti_Name() {
                    return mti_Name;
                }

                public void setMti_Name(String mti_Name) {
                    this.mti_Name = mti_Name;
                }

                public String getMti_FK1() {
                    return mti_FK1;
                }

                public void setMti_FK1(String mti_FK1) {
                    this.mti_FK1 = mti_FK1;
                }
            }
        }

        /**
         * One record inside an inner list of D_toolsList: id, name, type and FK strings, nine
         * numbered content strings, one CommentBeanX and one DescribeToolSettingBean.
         */
        public static class DToolsListBean implements Serializable {

            private String dt_Name;
            private String dt_FK2;
            private String dt_Type1;
            /**
             * dt_Content1 through dt_Content9 are nine separate fields, not an array, so code that
             * walks them by number must call each numbered getter in turn; the declaration order
             * here has no effect on access.
             */
            private String dt_Content1;
            private String dt_Content2;
            private String dt_FK1;
            private String dt_Content3;
            private String dt_Content4;
            private String dt_Content5;
            private String dt_Type2;
            private String dt_ID;
            private String dt_Content6;
            private String dt_Content8;
            private String dt_Content9;
            private String dt_Content7;
            private String ts_ID;
            /**
             * Held apart from dt_Name; each is set and read on its own.
             */
            private String name;
            private CommentBeanX comment;
            /**
             * Null until set, so readers must check it before reading any of its slots.
             */
            private DescribeToolSettingBean describeToolSetting;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public CommentBeanX getComment() {
                return comment;
            }

            public void setComment(CommentBeanX comment) {
                this.comment = comment;
            }

            public DescribeToolSettingBean getDescribeToolSetting() {
                return describeToolSetting;
            }

            public void setDescribeToolSetting(DescribeToolSettingBean describeToolSetting) {
                this.describeToolSetting = describeToolSetting;
            }

            public String getDt_Name() {
                return dt_Name;
            }

            public void setDt_Name(String dt_Name) {
                this.dt_Name = dt_Name;
            }

            public String getDt_FK2() {
                return dt_FK2;
            }

            public void setDt_FK2(String dt_FK2) {
                this.dt_FK2 = dt_FK2;
            }

            public String getDt_Type1() {
                return dt_Type1;
            }

            public void setDt_Type1(String dt_Type1) {
                this.dt_Type1 = dt_Type1;
            }

            public String getDt_Content1() {
                return dt_Content1;
            }

            public void setDt_Content1(String dt_Content1) {
                this.dt_Content1 = dt_Content1;
            }

            public String getDt_Content2() {
                return dt_Content2;
            }

            public void setDt_Content2(String dt_Content2) {
                this.dt_Content2 = dt_Content2;
            }

            public String getDt_FK1() {
                return dt_FK1;
            }

            public void setDt_FK1(String dt_FK1) {
                this.dt_FK1 = dt_FK1;
            }

            public String getDt_Content3() {
                return dt_Content3;
            }

            public void setDt_Content3(String dt_Content3) {
                this.dt_Content3 = dt_Content3;
            }

            public String getDt_Content4() {
                return dt_Content4;
            }

            public void setDt_Content4(String dt_Content4) {
                this.dt_Content4 = dt_Content4;
            }

            public String getDt_Content5() {
                return dt_Content5;
            }

            public void setDt_Content5(String dt_Content5) {
                this.dt_Content5 = dt_Content5;
            }

            public String getDt_Type2() {
                return dt_Type2;
            }

            public void setDt_Type2(String dt_Type2) {
                this.dt_Type2 = dt_Type2;
            }

            public String getDt_ID() {
                return dt_ID;
            }

            public void setDt_ID(String dt_ID) {
                this.dt_ID = dt_ID;
            }

            public String getDt_Content6() {
                return dt_Content6;
            }

            public void setDt_Content6(String dt_Content6) {
                this.dt_Content6 = dt_Content6;
            }

            public String getDt_Content8() {
                return dt_Content8;
            }

            public void setDt_Content8(String dt_Content8) {
                this.dt_Content8 = dt_Content8;
            }

            public String getDt_Content9() {
                return dt_Content9;
            }

            public void setDt_Content9(String dt_Content9) {
                this.dt_Content9 = dt_Content9;
            }

            public String getDt_Content7() {
                return dt_Content7;
            }

            public void setDt_Content7(String dt_Content7) {
                this.dt_Content7 = dt_Content7;
            }

            public String getTs_ID() {
                return ts_ID;
            }

            public void setTs_ID(String ts_ID) {
                this.ts_ID = ts_ID;
            }

            /**
             * Same three-string shape as CommentBean and CommentBeanXX but a separate type, which
             * is the only type accepted by DToolsListBean.setComment.
             */
            public static class CommentBeanX implements Serializable {
                private String up;
                private String down;
                private String comment;


                public String getUp() {
                    return up;
                }

                public void setUp(String up) {
                    this.up = up;
                }

                public String getDown() {
                    return down;
                }

                public void setDown(String down) {
                    this.down = down;
                }

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }
            }

            /**
             * Thirty string fields: nine numbered TitleName, nine TitleGuide and nine TitlePic
             * slots plus dts_Number, ts_ID and class_id. Slots are fields, not arrays, so slot n
             * is reached only through its own numbered getter and setter.
             */
            public static class DescribeToolSettingBean implements Serializable {
                private String dts_TitlePic9;
                private String dts_TitlePic4;
                private String dts_TitleName8;
                private String dts_TitleName7;
                private String dts_TitlePic1;
                private String dts_TitleName2;
                private String dts_TitleName6;
                private String dts_TitleGuide7;
                private String dts_TitleGuide6;
                private String dts_TitleGuide1;
                private String ts_ID;
                /**
                 * Stored as text; numeric use needs parsing, e.g. Integer.parseInt("9") gives 9,
                 * while a null or non-numeric value makes parseInt throw NumberFormatException.
                 */
                private String dts_Number;
                private String dts_TitleGuide5;
                private String dts_TitlePic5;
                private String dts_TitleName9;
                private String dts_TitlePic8;
                private String dts_TitleGuide4;
                private String dts_TitlePic2;
                private String dts_TitleGuide9;
                private String dts_TitleGuide3;
                private String dts_TitlePic6;
                private String dts_TitleName4;
                private String dts_TitlePic3;
                private String dts_TitleName5;
                private String dts_TitlePic7;
                private String dts_TitleName3;
                private String dts_TitleGuide2;
                private String class_id;
                private String dts_TitleGuide8;
                private String dts_TitleName1;

                public String getClass_id() {
                    return class_id;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public String getDts_TitleName2() {
                    return dts_TitleName2;
                }

                public void setDts_TitleName2(String dts_TitleName2) {
                    this.dts_TitleName2 = dts_TitleName2;
                }

                public String getDts_TitleName1() {
                    return dts_TitleName1;
                }

                public void setDts_TitleName1(String dts_TitleName1) {
                    this.dts_TitleName1 = dts_TitleName1;
                }

                public String getDts_TitleGuide1() {
                    return dts_TitleGuide1;
                }

                public void setDts_TitleGuide1(String dts_TitleGuide1) {
                    this.dts_TitleGuide1 = dts_TitleGuide1;
                }

                public String getTs_ID() {
                    return ts_ID;
                }

                public void setTs_ID(String ts_ID) {
                    this.ts_ID = ts_ID;
                }

                public String getDts_TitlePic9() {
                    return dts_TitlePic9;
                }

                public void setDts_TitlePic9(String dts_TitlePic9) {
                    this.dts_TitlePic9 = dts_TitlePic9;
                }

                public String getDts_TitlePic4() {
                    return dts_TitlePic4;
                }

                public void setDts_TitlePic4(String dts_TitlePic4) {
                    this.dts_TitlePic4 = dts_TitlePic4;
                }

                public String getDts_TitlePic1() {
                    return dts_TitlePic1;
                }

                public void setDts_TitlePic1(String dts_TitlePic1) {
                    this.dts_TitlePic1 = dts_TitlePic1;
                }

                /**
                 * Returns the raw string with no parsing, so a value such as " 9" keeps its space.
                 */
                public String getDts_Number() {
                    return dts_Number;
                }

                public void setDts_Number(String dts_Number) {
                    this.dts_Number = dts_Number;
                }

                public String getDts_TitlePic2() {
                    return dts_TitlePic2;
                }

                public void setDts_TitlePic2(String dts_TitlePic2) {
                    this.dts_TitlePic2 = dts_TitlePic2;
                }

                public String getDts_TitlePic5() {
                    return dts_TitlePic5;
                }

                public void setDts_TitlePic5(String dts_TitlePic5) {
                    this.dts_TitlePic5 = dts_TitlePic5;
                }

                public String getDts_TitlePic8() {
                    return dts_TitlePic8;
                }

                public void setDts_TitlePic8(String dts_TitlePic8) {
                    this.dts_TitlePic8 = dts_TitlePic8;
                }

                public String getDts_TitlePic3() {
                    return dts_TitlePic3;
                }

                public void setDts_TitlePic3(String dts_TitlePic3) {
                    this.dts_TitlePic3 = dts_TitlePic3;
                }

                public String getDts_TitlePic6() {
                    return dts_TitlePic6;
                }

                public void setDts_TitlePic6(String dts_TitlePic6) {
                    this.dts_TitlePic6 = dts_TitlePic6;
                }

                public String getDts_TitlePic7() {
                    return dts_TitlePic7;
                }

                public void setDts_TitlePic7(String dts_TitlePic7) {
                    this.dts_TitlePic7 = dts_TitlePic7;
                }

                public String getDts_TitleName3() {
                    return dts_TitleName3;
                }

                public void setDts_TitleName3(String dts_TitleName3) {
                    this.dts_TitleName3 = dts_TitleName3;
                }

                public String getDts_TitleGuide3() {
                    return dts_TitleGuide3;
                }

                public void setDts_TitleGuide3(String dts_TitleGuide3) {
                    this.dts_TitleGuide3 = dts_TitleGuide3;
                }

                public String getDts_TitleName7() {
                    return dts_TitleName7;
                }

                public void setDts_TitleName7(String dts_TitleName7) {
                    this.dts_TitleName7 = dts_TitleName7;
                }

                public String getDts_TitleName4() {
                    return dts_TitleName4;
                }

                public void setDts_TitleName4(String dts_TitleName4) {
                    this.dts_TitleName4 = dts_TitleName4;
                }

                public String getDts_TitleGuide4() {
                    return dts_TitleGuide4;
                }

                public void setDts_TitleGuide4(String dts_TitleGuide4) {
                    this.dts_TitleGuide4 = dts_TitleGuide4;
                }

                public String getDts_TitleGuide6() {
                    return dts_TitleGuide6;
                }

                public void setDts_TitleGuide6(String dts_TitleGuide6) {
                    this.dts_TitleGuide6 = dts_TitleGuide6;
                }

                public String getDts_TitleGuide5() {
                    return dts_TitleGuide5;
                }

                public void setDts_TitleGuide5(String dts_TitleGuide5) {
                    this.dts_TitleGuide5 = dts_TitleGuide5;
                }

                public String getDts_TitleName5() {
                    return dts_TitleName5;
                }

                public void setDts_TitleName5(String dts_TitleName5) {
                    this.dts_TitleName5 = dts_TitleName5;
                }

                public String getDts_TitleGuide2() {
                    return dts_TitleGuide2;
                }

                public void setDts_TitleGuide2(String dts_TitleGuide2) {
                    this.dts_TitleGuide2 = dts_TitleGuide2;
                }

                public String getDts_TitleName9() {
                    return dts_TitleName9;
                }

                public void setDts_TitleName9(String dts_TitleName9) {
                    this.dts_TitleName9 = dts_TitleName9;
                }

                public String getDts_TitleName6() {
                    return dts_TitleName6;
                }

                public void setDts_TitleName6(String dts_TitleName6) {
                    this.dts_TitleName6 = dts_TitleName6;
                }

                public String getDts_TitleGuide7() {
                    return dts_TitleGuide7;
                }

                public void setDts_TitleGuide7(String dts_TitleGuide7) {
                    this.dts_TitleGuide7 = dts_TitleGuide7;
                }

                public String getDts_TitleName8() {
                    return dts_TitleName8;
                }

                public void setDts_TitleName8(String dts_TitleName8) {
                    this.dts_TitleName8 = dts_TitleName8;
                }

                public String getDts_TitleGuide8() {
                    return dts_TitleGuide8;
                }

                public void setDts_TitleGuide8(String dts_TitleGuide8) {
                    this.dts_TitleGuide8 = dts_TitleGuide8;
                }

                public String getDts_TitleGuide9() {
                    return dts_TitleGuide9;
                }

                public void setDts_TitleGuide9(String dts_TitleGuide9) {
                    this.dts_TitleGuide9 = dts_TitleGuide9;
                }
            }
        }

        /**
         * One record inside an inner list of C_toolsList: id, name, type and FK strings, one
         * CommentBeanXX, one ClassToolSettingBean and a list of ClassToolsItemsListBean.
         */
        public static class CToolsListBean implements Serializable {

            private String ct_Name;
            private String ct_FK2;
            private String ct_FK1;
            private String ct_ID;
            private String ts_ID;
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * These fields are declared after the name accessors; field position in the class body
             * does not affect access from methods.
             */
            private CommentBeanXX comment;
            private ClassToolSettingBean classToolSetting;
            private String ct_Type1;
            private String ct_Type2;
            /**
             * Declared as List, unlike the ArrayList item list of MToolsListBean, so any List
             * implementation can be stored.
             */
            private List<ClassToolsItemsListBean> classToolsItemsList;

            public CommentBeanXX getComment() {
                return comment;
            }

            public void setComment(CommentBeanXX comment) {
                this.comment = comment;
            }

            public ClassToolSettingBean getClassToolSetting() {
                return classToolSetting;
            }

            public void setClassToolSetting(ClassToolSettingBean classToolSetting) {
                this.classToolSetting = classToolSetting;
            }

            public String getCt_FK1() {
                return ct_FK1;
            }

            public void setCt_FK1(String ct_FK1) {
                this.ct_FK1 = ct_FK1;
            }

            public String getCt_FK2() {
                return ct_FK2;
            }

            public void setCt_FK2(String ct_FK2) {
                this.ct_FK2 = ct_FK2;
            }

            public String getCt_Name() {
                return ct_Name;
            }

            public void setCt_Name(String ct_Name) {
                this.ct_Name = ct_Name;
            }

            public String getCt_ID() {
                return ct_ID;
            }

            public void setCt_ID(String ct_ID) {
                this.ct_ID = ct_ID;
            }

            public String getTs_ID() {
                return ts_ID;
            }

            public void setTs_ID(String ts_ID) {
                this.ts_ID = ts_ID;
            }

            public String getCt_Type1() {
                return ct_Type1;
            }

            public void setCt_Type1(String ct_Type1) {
                this.ct_Type1 = ct_Type1;
            }

            public String getCt_Type2() {
                return ct_Type2;
            }

            public void setCt_Type2(String ct_Type2) {
                this.ct_Type2 = ct_Type2;
            }

            /**
             * Returns the live list or null when never set.
             */
            public List<ClassToolsItemsListBean> getClassToolsItemsList() {
                return classToolsItemsList;
            }

            /**
             * Stores the given list without copying, so the caller and this record share it.
             */
            public void setClassToolsItemsList(List<ClassToolsItemsListBean> classToolsItemsList) {
                this.classToolsItemsList = classToolsItemsList;
            }

            /**
             * Like DescribeToolSettingBean it has nine numbered name, guide and pic slots, but
             * here every TitlePic slot is typed Object while the name and guide slots are Strings,
             * so picture values need an instanceof check or cast before string use.
             */
            public static class ClassToolSettingBean implements Serializable {
                /**
                 * Typed Object, so casting to String throws ClassCastException when a non-String
                 * is stored, and String.valueOf turns a null into the four-letter text null.
                 */
                private Object cts_TitlePic1;
                private Object cts_TitlePic3;
                private Object cts_TitlePic2;
                private Object cts_TitlePic7;
                private String cts_TitleName4;
                private String cts_TitleName2;
                private String cts_TitleName6;
                private String cts_TitleGuide7;
                private Object cts_TitlePic4;
                private String cts_TitleName1;
                private String cts_TitleGuide6;
                private String class_id;
                private String ts_ID;
                /**
                 * Kept as a String; converting it to a number is left to the caller, with the same
                 * parseInt rules as dts_Number.
                 */
                private String cts_Number;
                private String cts_TitleGuide5;
                private Object cts_TitlePic5;
                private String cts_TitleName8;
                private String cts_TitleGuide4;
                private Object cts_TitlePic6;
                private String cts_TitleName7;
                private String cts_TitleName5;
                private String cts_TitleGuide3;
                private Object cts_TitlePic8;
                private String cts_TitleName3;
                private String cts_TitleGuide2;
                private String cts_TitleName9;
                private Object cts_TitlePic9;
                private String cts_TitleGuide8;
                private String cts_TitleGuide1;
                private String cts_TitleGuide9;

                public String getClass_id() {
                    return class_id;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public String getTs_ID() {
                    return ts_ID;
                }

                public void setTs_ID(String ts_ID) {
                    this.ts_ID = ts_ID;
                }

                /**
                 * Returns the raw text without trimming or parsing.
                 */
                public String getCts_Number() {
                    return cts_Number;
                }

                public void setCts_Number(String cts_Number) {
                    this.cts_Number = cts_Number;
                }

                /**
                 * Returns the stored Object as is; the declared type gives callers no guarantee of
                 * what it holds.
                 */
                public Object getCts_TitlePic1() {
                    return cts_TitlePic1;
                }

                public void setCts_TitlePic1(Object cts_TitlePic1) {
                    this.cts_TitlePic1 = cts_TitlePic1;
                }

                public Object getCts_TitlePic3() {
                    return cts_TitlePic3;
                }

                public void setCts_TitlePic3(Object cts_TitlePic3) {
                    this.cts_TitlePic3 = cts_TitlePic3;
                }

                public Object getCts_TitlePic2() {
                    return cts_TitlePic2;
                }

                public void setCts_TitlePic2(Object cts_TitlePic2) {
                    this.cts_TitlePic2 = cts_TitlePic2;
                }

                public Object getCts_TitlePic7() {
                    return cts_TitlePic7;
                }

                public void setCts_TitlePic7(Object cts_TitlePic7) {
                    this.cts_TitlePic7 = cts_TitlePic7;
                }

                public Object getCts_TitlePic4() {
                    return cts_TitlePic4;
                }

                public void setCts_TitlePic4(Object cts_TitlePic4) {
                    this.cts_TitlePic4 = cts_TitlePic4;
                }

                public Object getCts_TitlePic5() {
                    return cts_TitlePic5;
                }

                public void setCts_TitlePic5(Object cts_TitlePic5) {
                    this.cts_TitlePic5 = cts_TitlePic5;
                }

                public Object getCts_TitlePic6() {
                    return cts_TitlePic6;
                }

                public void setCts_TitlePic6(Object cts_TitlePic6) {
                    this.cts_TitlePic6 = cts_TitlePic6;
                }

                public Object getCts_TitlePic8() {
                    return cts_TitlePic8;
                }

                public void setCts_TitlePic8(Object cts_TitlePic8) {
                    this.cts_TitlePic8 = cts_TitlePic8;
                }

                public Object getCts_TitlePic9() {
                    return cts_TitlePic9;
                }

                public void setCts_TitlePic9(String cts_TitlePic9) {
                    this.cts_TitlePic9 = cts_TitlePic9;
                }

                public String getCts_TitleGuide9() {
                    return cts_TitleGuide9;
                }

                public void setCts_TitleGuide9(String cts_TitleGuide9) {
                    this.cts_TitleGuide9 = cts_TitleGuide9;
                }

                public String getCts_TitleName4() {
                    return cts_TitleName4;
                }

                public void setCts_TitleName4(String cts_TitleName4) {
                    this.cts_TitleName4 = cts_TitleName4;
                }

                public String getCts_TitleName2() {
                    return cts_TitleName2;
                }

                public void setCts_TitleName2(String cts_TitleName2) {
                    this.cts_TitleName2 = cts_TitleName2;
                }

                public String getCts_TitleName6() {
                    return cts_TitleName6;
                }

                public void setCts_TitleName6(String cts_TitleName6) {
                    this.cts_TitleName6 = cts_TitleName6;
                }

                public String getCts_TitleName1() {
                    return cts_TitleName1;
                }

                public void setCts_TitleName1(String cts_TitleName1) {
                    this.cts_TitleName1 = cts_TitleName1;
                }

                public String getCts_TitleName7() {
                    return cts_TitleName7;
                }

                public void setCts_TitleName7(String cts_TitleName7) {
                    this.cts_TitleName7 = cts_TitleName7;
                }

                public String getCts_TitleGuide7() {
                    return cts_TitleGuide7;
                }

                public void setCts_TitleGuide7(String cts_TitleGuide7) {
                    this.cts_TitleGuide7 = cts_TitleGuide7;
                }

                public String getCts_TitleName3() {
                    return cts_TitleName3;
                }

                public void setCts_TitleName3(String cts_TitleName3) {
                    this.cts_TitleName3 = cts_TitleName3;
                }

                public String getCts_TitleName8() {
                    return cts_TitleName8;
                }

                public void setCts_TitleName8(String cts_TitleName8) {
                    this.cts_TitleName8 = cts_TitleName8;
                }

                public String getCts_TitleGuide1() {
                    return cts_TitleGuide1;
                }

                public void setCts_TitleGuide1(String cts_TitleGuide1) {
                    this.cts_TitleGuide1 = cts_TitleGuide1;
                }

                public String getCts_TitleGuide5() {
                    return cts_TitleGuide5;
                }

                public void setCts_TitleGuide5(String cts_TitleGuide5) {
                    this.cts_TitleGuide5 = cts_TitleGuide5;
                }

                public String getCts_TitleName9() {
                    return cts_TitleName9;
                }

                public void setCts_TitleName9(String cts_TitleName9) {
                    this.cts_TitleName9 = cts_TitleName9;
                }

                public String getCts_TitleGuide4() {
                    return cts_TitleGuide4;
                }

                public void setCts_TitleGuide4(String cts_TitleGuide4) {
                    this.cts_TitleGuide4 = cts_TitleGuide4;
                }

                public String getCts_TitleGuide3() {
                    return cts_TitleGuide3;
                }

                public void setCts_TitleGuide3(String cts_TitleGuide3) {
                    this.cts_TitleGuide3 = cts_TitleGuide3;
                }

                public String getCts_TitleName5() {
                    return cts_TitleName5;
                }

                public void setCts_TitleName5(String cts_TitleName5) {
                    this.cts_TitleName5 = cts_TitleName5;
                }

                public String getCts_TitleGuide6() {
                    return cts_TitleGuide6;
                }

                public void setCts_TitleGuide6(String cts_TitleGuide6) {
                    this.cts_TitleGuide6 = cts_TitleGuide6;
                }

                public String getCts_TitleGuide8() {
                    return cts_TitleGuide8;
                }

                public void setCts_TitleGuide8(String cts_TitleGuide8) {
                    this.cts_TitleGuide8 = cts_TitleGuide8;
                }

                public String getCts_TitleGuide2() {
                    return cts_TitleGuide2;
                }

                public void setCts_TitleGuide2(String cts_TitleGuide2) {
                    this.cts_TitleGuide2 = cts_TitleGuide2;
                }
            }

            /**
             * One entry of a CToolsListBean's item list: a sequence string, a name, an id, a
             * parent id and two FK strings.
             */
            public static class ClassToolsItemsListBean implements Serializable {
                /**
                 * A String, so ordering by it with compareTo is lexicographic: "10" sorts before
                 * "2"; numeric ordering needs parsing each value first.
                 */
                private String cti_Sequence;
                private String cti_Name;
                private String cti_FK2;
                private String cti_ID;
                /**
                 * A separate copy of a parent id; nothing here keeps it equal to the ct_ID of the
                 * CToolsListBean whose list contains this entry.
                 */
                private String ct_ID;
                private String cti_FK1;

                public String getCt_ID() {
                    return ct_ID;
                }

                public void setCt_ID(String ct_ID) {
                    this.ct_ID = ct_ID;
                }

                /**
                 * Returns the raw sequence text with no parsing, so gaps, duplicates or null
                 * values pass through unchanged.
                 */
                public String getCti_Sequence() {
                    return cti_Sequence;
                }

                public void setCti_Sequence(String cti_Sequence) {
                    this.cti_Sequence = cti_Sequence;
                }

                public String getCti_Name() {
                    return cti_Name;
                }

                public void setCti_Name(String cti_Name) {
                    this.cti_Name = cti_Name;
                }

                public String getCti_FK2() {
                    return cti_FK2;
                }

                public void setCti_FK2(String cti_FK2) {
                    this.cti_FK2 = cti_FK2;
                }

                public String getCti_ID() {
                    return cti_ID;
                }

                public void setCti_ID(String cti_ID) {
                    this.cti_ID = cti_ID;
                }

                public String getCti_FK1() {
                    return cti_FK1;
                }

                public void setCti_FK1(String cti_FK1) {
                    this.cti_FK1 = cti_FK1;
                }
            }

            /**
             * Same three-string shape as CommentBean and CommentBeanX but a separate type, the
             * only one CToolsListBean.setComment accepts.
             */
            public static class CommentBeanXX implements Serializable {
                private String up;
                private String down;
                private String comment;

                public String getUp() {
                    return up;
                }

                public void setUp(String up) {
                    this.up = up;
                }

                public String getDown() {
                    return down;
                }

                public void setDown(String down) {
                    this.down = down;
                }

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }
            }
        }
    }
}
