/*
 * Plain holders for the content server's answers. ZIDInfo and ActionItem are Serializable, so
 * MainActivity can pass a column inside an Intent extra.
 */
package cn.ralrotra.client795646.api;

import java.io.Serializable;
import java.util.ArrayList;

public class Model {

	public static class Status {
		public boolean Status;
	}

	public static class NewCheck {
		public Status Status = new Status();
		public String NewContent = "";
		public String NewLastID = "0";
		public int NewCount;
		public int ZhuiType;
		public int ZhuiID;
	}

	/** What a notification hands on to AlarmAlert. */
	public static class Tuisong {
		public int SCID;
		public int SoftID;
		public long NewLastID;
		public String NewContent = "";
		public int ZhuiType;
		public int ZhuiID;
	}

	/** A column and its actions. */
	public static class ZIDInfo implements Serializable {
		public String ZName = "";
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}

	public static class ActionItem implements Serializable {
		public int ActionID;
		public String ActionName = "";
		public String IMG = "";
		/**
		 * An empty URL marks an action that opens its own page; ActionHandle sends any other value
		 * to an outside view.
		 */
		public String URL = "";
		public boolean DefaultAction;
	}
}
