/*
 * Provides a LinearLayout base for screens shown inside a BaseActivity, which keeps a stack of
 * views and a flipper or pager to display them. Each layout constructor inflates a layout, then
 * calls overridable hooks in a fixed order so subclasses can find views, attach listeners and load
 * data. The class offers dialog helpers that write a picked date or list item into a widget,
 * remembering the last pick in an index field. Parsers turn server JSON into EnumItem lists and
 * paired static arrays of display text and codes, which every instance shares. A blocking post
 * fills the static troubles list and messages a handler that closes the progress dialog and
 * restores the list footer.
 */
package com.dalnerel.member;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.CommonUtils;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;
import com.dalnerel.PersonInfo;
import com.dalnerel.Trouble;
import com.dalnerel.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every hook below is empty here, so a subclass only overrides the ones it needs; onClick is
 * registered nowhere in this class, so subclasses wire it up themselves.
 */
public class BaseView extends LinearLayout implements View.OnClickListener {
	/**
	 * Set by each layout constructor and by setActivity. The single-argument constructor leaves it
	 * unset, and getActivity-based helpers need it set first.
	 */
	public BaseActivity activity;
	public HomePage hpview;
	public RaidersList rdList;
	public RaidersGame rsView;
	public HitchPersonView about;
	public PersonInfo personInfo;
	public ModifyPasswd mfPasswd;
	public bindphone bdphone; // bind phone
	public ExperInfoList eifList;
	public ExperContentInfo ectinfo;
	public ContentInfo ctinfo;
	/**
	 * Written by the child step of conditionSelectProblem with the chosen child's enum ID. Being
	 * static, the last pick is visible to every view.
	 */
	public static String problemType = null;// 标记问题类型值
	public OtherResList orList;
	public OtherContentInfo octinfo;
	public ActivityInfoList aifList;
	public ActivityContentInfo acinfo;
	public int screen_width;
	public View Check_Function_View;
	public ImageView check_Function_imgButtonView;
	public TextView check_Function_CardIdTextView;
	public TextView Check_Function_txTextView;
	public String limitSize;
	public String pageNo;

	/**
	 * signMore, tv_more and loading are created by setUpViews. The handler touches loading and
	 * tv_more, so setUpViews has to run before any message reaches it.
	 */
	public LinearLayout signMore;
	public static boolean orderNum = false;
	public TextView tv_more;
	public LinearLayout loading;

	/**
	 * The values 1 to 4 match the type codes getFaultEnum branches on: 1 fills schoolAddressList,
	 * 2 buildList, 3 faultReasonFatherList and 4 faultReasonChildList.
	 */
	public static int FLAG_SCHOOL = 1;
	public static int FLAG_BUILDING = 2;
	public static int FLAG_FIRSTREASON = 3;
	public static int FLAG_SECONDREASON = 4;
	/**
	 * Used as msg.what, DOWN_DATA (1) is the only value for which the handler skips
	 * listview.postInvalidate.
	 */
	public static int DOWN_DATA = 1;
	public static int FLUSH_DATA = 2;
	public static int DOWN_MORE_DATA = 3;
	/**
	 * enumContent and the arrays below are rebuilt by getEnumDatas. Each display array pairs by
	 * index with its _item array of codes, so enumContent[i] goes with enumItem_item[i].
	 */
	public static String[] enumContent;
	public static String[] building_enum;
	
	public static String[] dealMode , dealMode_item;
	public static String[] userOpinion , userOpinion_item;
	public static String[] questionType , questionType_item;
	public static String[] changeFacility , changeFacility_item;
	public static String[] facilityName , facilityName_item;
	public static String[] acceptPersonName;
	public static String[] schoolAddress_enum;
	public static final String[] signOpinion = { "\u7b7e\u951f\u65a4\u62f7", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7" };
	public static final String[] faultStatus_num = { "\u672a\u951f\u4ecb\u6863", "\u951f\u7a96\u5f52\u6863",
			"\u951f\u7a96\u7b79\u62f7\u951f\u65a4\u62f7" };
	/**
	 * Paired by index with the three labels of faultStatus_num.
	 */
	public static final String[] faultStatus_num_item = { "1", "2", "3"};
	public static int trouble_index = 0;
	/**
	 * Parsed by getTotalPage as the page size, so it must stay a positive integer string.
	 */
	public static String LIMIT_PAGE_SIZE = "10";
	public LinearLayout lin_changeFacility;
	/**
	 * Replaced or extended by getPostDatas. Static, so a list loaded by one view is seen by all.
	 */
	public static ArrayList<Trouble> troubles;
	public static Trouble trouble;
	
	public ProgressDialog progressDialog;
	public String update;
	public DatePicker dpSelectDate;
	public TextView tvDate;
	public AlertDialog adMyDate;
	/**
	 * Text of the last single-choice pick. conditionAdd and the second step of
	 * conditionSelectProblem put it in front of their own pick as "parent-child".
	 */
	public String result = "";
	public AlertDialog.Builder builder;
	public static ArrayList<EnumItem> schoolAddressList;
	public ArrayList<EnumItem> buildList;
	public ArrayList<EnumItem> faultReasonFatherList;
	public ArrayList<EnumItem> faultReasonChildList;
	public ArrayList<EnumItem> faultTypeFatherList;
	public ArrayList<EnumItem> faultTypeChildList;
	public String[] firstFaultReason;
	public String[] secondFaultReason;
	public static String[] enumItem_item;
	public ViewFlipper viewFlipper;
	public ImageButton zd_top_btn;
	/**
	 * Each index remembers the last pick of one conditionSelect dialog so it reopens with that
	 * item checked. changeFacility_index alone starts at 1, the second entry.
	 */
	public int backunit_index = 0;
	public int acceptPerson_index = 0;
	public int dealMode_index = 0;
	public int userOpinion_index = 0;
	public int questionType_index = 0;
	public int changeFacility_index = 1;
	public int facilityName_index = 0;
	public int schoolAddress_index = 0, building_index = 0, faultType_index = 0,
			faultReason_index = 0, index = 0, childreason_index = 0,
			childtype_index = 0;
	/**
	 * Rebuilt by getFaultInfos from the first two elements of a JSON array.
	 */
	public static HashMap<String, String> faultMap;
	public static String todayDate;
	public static String todayTime;
	public static String[] faultType_father;
	public static String[] faultType_child;
	public static String[] faultType_childitem;
	public int faultType_father_index;
	public LinearLayout myDateLayout;
	public Button btn_refresh;
	/**
	 * Request parameters and raw response of the latest getPostDatas call.
	 */
	public HashMap<String, String> map;
	public String res="";

	/**
	 * Inflates nothing, runs no hooks and leaves activity unset.
	 */
	public BaseView(BaseActivity context) {
		super(context);
	}

	/**
	 * Inflating before initialComponent lets that hook find views in the layout; listeners are
	 * attached only after the components exist.
	 */
	public BaseView(BaseActivity context, int layoutResID) {
		super(context);
		activity = context;
		setContentView(layoutResID);
		initialComponent(context);
		setComponentListener(context);
		initialSetup(context);
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * setInitData(position) runs after initialComponent but before listeners are attached.
	 */
	public BaseView(BaseActivity context, int layoutResID, int position) {
		super(context);
		activity = context;
		setContentView(layoutResID);
		initialComponent(context);
		setInitData(position);
		setComponentListener(context);
		initialSetup(context);
	}

	/**
	 * The list is handed over before initialComponent so the components can be built from it.
	 */
	public BaseView(BaseActivity context, int layoutResID,
			ArrayList<String> data) {
		super(context);
		activity = context;
		setContentView(layoutResID);
		setArrayListData(data);
		initialComponent(context);
		setComponentListener(context);
		initialSetup(context);
	}

	/**
	 * Unlike the position-only constructor, both data and position are applied before
	 * initialComponent runs.
	 */
	public BaseView(BaseActivity context, int layoutResID,
			ArrayList<HashMap<String, String>> datas, int position) {
		super(context);
		activity = context;
		setContentView(layoutResID);
		setArrayListHashMapData(datas);
		setInitData(position);
		initialComponent(context);
		setComponentListener(context);
		initialSetup(context);
	}

	public void setInitData(int position) {

	}

	/**
	 * Adds the inflated layout with fill-parent sizing. This two-argument addView is
	 * LinearLayout's own, not the single-argument override below, so it never touches the
	 * activity's view stack.
	 */
	protected void setContentView(int layoutResID) {
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		addView(vi.inflate(layoutResID, null), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Counterpart of addView. It pops the current view off the activity stack and shows whatever
	 * view is now on top in the flipper.
	 */
	public void removeView() {
		getActivity().getStack().pop();
		getActivity().showView(getActivity().getFlipper(),
				getActivity().getStack().peek());
	}

	protected void registerReceiver(BaseActivity context) {
	}

	protected void startService(Intent intent) {
	}

	protected void unregisterReceiver(BaseActivity context) {
	}

	protected void stopService(BaseActivity context) {
	}

	protected void initialSetup(BaseActivity context) {
	}

	protected void initialComponent(BaseActivity context) {
	}

	protected void setComponentListener(BaseActivity context) {
	}

	@Override
	public void onClick(View v) {

	}

	public BaseActivity getActivity() {
		return activity;
	}

	protected void setFocus(BaseActivity context) {
	}

	/**
	 * Attach runs registerReceiver, startService and setFocus in that order, and detach runs the
	 * matching unregister and stop hooks. A subclass gets lifecycle work by overriding those
	 * hooks.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerReceiver(getActivity());
		startService(new Intent());
		setFocus(getActivity());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterReceiver(getActivity());
		stopService(getActivity());
	}

	public void onDestroy() {

	}

	protected void setArrayListData(ArrayList<String> data) {

	}

	protected void setArrayListHashMapData(ArrayList<HashMap<String, String>> data) {

	}

	public int layout_width, screen_height;
	public int layout_height;

	/**
	 * Rounds up to whole pages of LIMIT_PAGE_SIZE. With a limit of 10, 25 items give 25/10 + 1 = 3
	 * pages, 20 items give 2, and 0 items give 0.
	 */
	public int getTotalPage(int totalitems) {
		int totalPage = 0;
		int limit = Integer.parseInt(LIMIT_PAGE_SIZE);
		System.out.println("totalCount====" + totalitems);
		if (totalitems % limit == 0)
			totalPage = totalitems / limit;
		else
			totalPage = totalitems / limit + 1;
		return totalPage;
	}

	public String intToString(int number) {
		return String.valueOf(number);
	}

	/**
	 * Throws NumberFormatException if limit is not an integer string.
	 */
	public int StringToInt(String limit) {
		int res = Integer.parseInt(limit);
		System.out.println("int=====" + res);
		return res;
	}

	public CommonUtils mCommonUtils;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so
	 * background threads such as getPostDatas callers post back to that thread. It dismisses
	 * progressDialog, so showProgressDialog must have run, and it needs listview and setUpViews.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what != 1) {
				listview.postInvalidate();
			}
			loading.setVisibility(View.GONE);
			tv_more.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * listview and zd_top_btn must already be assigned by the subclass. The footer holds the
	 * "more" text and loading row that the handler later swaps.
	 */
	protected void setUpViews(BaseActivity ctx) {
		signMore = (LinearLayout) LayoutInflater.from(ctx).inflate(
				R.layout.list_more, null);
		tv_more = (TextView) signMore.findViewById(R.id.more_tv);
		loading = (LinearLayout) signMore.findViewById(R.id.loading);
		listview.addFooterView(signMore);
		zd_top_btn.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        //参数为 第一个需要显示的Item的Position值
	        listview.setSelection(0);
	        listview.scrollTo(0, 0);
	        }
	       });
	}

	/**
	 * Picks a date into a button. update starts as today's date via DateUtils.getUpdateDate and
	 * follows every change in the picker; OK copies it into the button.
	 */
	public void showTime(final Button time, final String title) {
		builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		myDateLayout = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.mydate, null);
		dpSelectDate = (DatePicker) myDateLayout.findViewById(R.id.dpSelectDate);
		tvDate = (TextView) myDateLayout.findViewById(R.id.tvDate);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		update = DateUtils.getUpdateDate(year, month, day);
		// Months are zero-based here, as Calendar.MONTH returns them, and are passed unchanged to
		// DateUtils.getUpdateDate.
		dpSelectDate.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				update = DateUtils.getUpdateDate(year, monthOfYear, dayOfMonth);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u951f\u65a4\u62f7M\u951f\u65a4\u62f7d\u951f\u65a4\u62f7");
				Calendar cal = Calendar.getInstance();
				cal.set(year, monthOfYear, dayOfMonth);
				// When no label exists, the today marker goes into the dialog title instead.
				if (tvDate != null) // 如果是对话框形式的调用
					tvDate.setText(sdf.format(cal.getTime()));
				Calendar current = Calendar.getInstance();
				// Only a date equal to today's year, month and day gets the extra marker after the
				// formatted text.
				if (current.get(Calendar.YEAR) == year
						&& current.get(Calendar.MONTH) == monthOfYear
						&& current.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
					if (tvDate != null)
						tvDate.setText(tvDate.getText() + "(\u951f\u65a4\u62f7\u951f\u65a4\u62f7)");
					else
						adMyDate.setTitle(sdf.format(cal.getTime()) + "(\u951f\u65a4\u62f7\u951f\u65a4\u62f7)");
				}
			}

		});
		// The picker opens on today, so the label starts with today's date and the marker.
		tvDate.setText(DateUtils.getDate() + "(\u951f\u65a4\u62f7\u951f\u65a4\u62f7)");
		builder.setView(myDateLayout);
		builder.setPositiveButton("\u786e\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						time.setText(update);
					}

				});
		builder.setIcon(R.drawable.calendar_small);
		adMyDate = builder.create();
		adMyDate.show();
	}
	/**
	 * index picks which remembered field seeds and stores the choice: 0 backunit, 1 dealMode, 2
	 * userOpinion, 3 questionType, 4 changeFacility, 5 facilityName, 6 acceptPerson. Any other
	 * value shows a dialog with no items. Expects getEnumDatas to have filled the arrays passed
	 * in.
	 */
	public void conditionSelect(final String[] content, final TextView tv,
			int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (index == 0) {
			builder.setSingleChoiceItems(content, backunit_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							result = content[whichButton];
							backunit_index = whichButton;
							tv.setText(result);
							dialog.dismiss();
						}
					});
		} else if (index == 1) {
			builder.setSingleChoiceItems(content, dealMode_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							result = content[whichButton];
							dealMode_index = whichButton;
							tv.setText(result);
							dialog.dismiss();
						}
					});
		} else if (index == 2) {
			builder.setSingleChoiceItems(content, userOpinion_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							result = content[whichButton];
							userOpinion_index = whichButton;
							tv.setText(result);
							dialog.dismiss();
						}
					});
		} else if (index == 3) {
			builder.setSingleChoiceItems(content, questionType_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							result = content[whichButton];
							questionType_index = whichButton;
							tv.setText(result);
							dialog.dismiss();
						}
					});
		} else if (index == 4) {
			builder.setSingleChoiceItems(content, changeFacility_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							result = content[whichButton];
							changeFacility_index = whichButton;
							tv.setText(result);
							// Compares with the first entry of the changeFacility group; only that
							// choice shows lin_changeFacility, and any other hides it.
							if (changeFacility[0].equals(result)) {
								lin_changeFacility.setVisibility(View.VISIBLE);
							} else {
								lin_changeFacility.setVisibility(View.GONE);
							}
							dialog.dismiss();

						}
					});
		} else if (index == 5) {
			builder.setSingleChoiceItems(content, facilityName_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							result = content[whichButton];
							facilityName_index = whichButton;
							tv.setText(result);
							// The tag holds the code paired by position with the shown name, so
							// callers can read the code back from the view.
							tv.setTag(facilityName_item[facilityName_index]);
							dialog.dismiss();

						}
					});
		} else if (index == 6) {
			builder.setSingleChoiceItems(content, acceptPerson_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							result = content[whichButton];
							acceptPerson_index = whichButton;
							tv.setText(result);
							dialog.dismiss();

						}
					});
		}
		builder.create().show();
	}

	/**
	 * Every caller of this overload shares the one index field, so the checked item carries over
	 * between unrelated buttons.
	 */
	public void conditionSelect(final String[] content, final Button btn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setSingleChoiceItems(content, index,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						result = content[whichButton];
						index = whichButton;
						btn.setText(result);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Overrides only the single-argument addView. It pushes the view on the activity stack and
	 * shows it in the flipper; null is ignored, and removeView undoes the push.
	 */
	@Override
	public void addView(View view) {
		if (view != null) {
			getActivity().getStack().push(view);
			getActivity().showView(getActivity().getFlipper(), view);
		}
	}

	/**
	 * Same push as addView, but shown through the activity's pager.
	 */
	public void addViewnew(View view) {
		if (view != null) {
			getActivity().getStack().push(view);
			getActivity().showViewnew(getActivity().getPager(), view);
		}
	}

	/**
	 * Also caches the result in static todayDate.
	 */
	public String getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		todayDate = DateUtils.getUpdateDate(year, month, day);
		return todayDate;
	}

	/**
	 * The hour is on the 24-hour clock, so 14:05 gives "14:05". Both parts are zero-padded to two
	 * digits.
	 */
	public String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		String time_Hour = String.valueOf(hour);
		String time_Minute = String.valueOf(minute);
		if (time_Hour.length() < 2) {
			time_Hour = "0" + time_Hour;
		}
		if (time_Minute.length() < 2) {
			time_Minute = "0" + time_Minute;
		}
		// Also cached in static todayTime, shared by all views.
		todayTime = time_Hour + ":" + time_Minute;
		return todayTime;
	}

	public void showTime(final TextView time, final String title) {
		builder = new AlertDialog.Builder(getActivity());
		Calendar c = Calendar.getInstance();
		// The last argument false asks for a 12-hour picker; the dialog starts at the current hour
		// and minute.
		new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker tp, int hourOfDay,
							int minute) {
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);

	}
	/**
	 * Same flow as showTime(Button) but writes into a TextView and adds a cancel button. OK reads
	 * the picker's fields only for the log; the shown text comes from update.
	 */
	public void showDate(final TextView time, final String title) {
		builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		myDateLayout = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.mydate, null);
		
		dpSelectDate = (DatePicker) myDateLayout.findViewById(R.id.dpSelectDate);
		tvDate = (TextView) myDateLayout.findViewById(R.id.tvDate);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		update = DateUtils.getUpdateDate(year, month, day);
		dpSelectDate.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				update = DateUtils.getUpdateDate(year, monthOfYear, dayOfMonth);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u951f\u65a4\u62f7M\u951f\u65a4\u62f7d\u951f\u65a4\u62f7");
				Calendar cal = Calendar.getInstance();
				cal.set(year, monthOfYear, dayOfMonth);
				if (tvDate != null) // 如果是对话框形式的调用
					tvDate.setText(sdf.format(cal.getTime()));
				Calendar current = Calendar.getInstance();
				if (current.get(Calendar.YEAR) == year
						&& current.get(Calendar.MONTH) == monthOfYear
						&& current.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
					if (tvDate != null)
						tvDate.setText(tvDate.getText() + "(\u951f\u65a4\u62f7\u951f\u65a4\u62f7)");
					else
						adMyDate.setTitle(sdf.format(cal.getTime()) + "(\u951f\u65a4\u62f7\u951f\u65a4\u62f7)");
				}
			}

		});
		tvDate.setText(DateUtils.getDate() + "(\u951f\u65a4\u62f7\u951f\u65a4\u62f7)");
		builder.setView(myDateLayout);
		builder.setPositiveButton("\u786e\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dpSelectDate.setFocusable(false);
						final int year = dpSelectDate.getYear();
						final int month = dpSelectDate.getMonth();
						final int day = dpSelectDate.getDayOfMonth();
						System.out.println("year---" + year + "month===" + month + "day==" + day);
						time.setText(update);
					} 

				});
		// A null listener still closes the dialog, since AlertDialog buttons dismiss it by
		// default.
		builder.setNegativeButton("\u53d6\u951f\u65a4\u62f7",  null);

		builder.setIcon(R.drawable.calendar_small);
		adMyDate = builder.create();
		adMyDate.show();

	}



	/**
	 * Each call replaces the stored dialog, and the handler dismisses whichever one was stored
	 * last.
	 */
	public void showProgressDialog(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("\u951f\u65a4\u62f7\u83c1\u951f\u65a4\u62f7\u951f\ufffd..");
		progressDialog.show();

	}

	public void toastMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the node-tree key set. If a key is missing, the exception is printed and the item
	 * comes back with only the fields set before that key.
	 */
	public EnumItem setEnumItem(JSONObject obj) {
		EnumItem item = new EnumItem();
		try {
			item.setEnumId(obj.getString("INODEID"));
			item.setItemId(obj.getString("IPARENTID"));
			item.setOrderNum(obj.getString("IORDERNO"));
			item.setContent(obj.getString("SNODENAME"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Same partial-on-error rule as setEnumItem, for the dictionary key set.
	 */
	public EnumItem setReasonEnumItem(JSONObject obj) {
		EnumItem item = new EnumItem();
		try {
			item.setEnumId(obj.getString("IDICTIONARYID"));
			item.setItemId(obj.getString("SDICTIONARYCODE"));
			item.setOrderNum(obj.getString("ISORTORDER"));
			item.setContent(obj.getString("SITEMNAME"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Leaves enumId unset; "id" is stored as the order number.
	 */
	public EnumItem setFirstEnumItem(JSONObject obj) {
		EnumItem item = new EnumItem();
		try {
			item.setItemId(obj.getString("itemId"));
			item.setOrderNum(obj.getString("id"));
			item.setContent(obj.getString("text"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Leaves enumId unset, like setFirstEnumItem.
	 */
	public EnumItem setSecondEnumItem(JSONObject obj) {
		EnumItem item = new EnumItem();
		try {
			item.setItemId(obj.getString("IITEMID"));
			item.setOrderNum(obj.getString("SITEMVALUE"));
			item.setContent(obj.getString("SITEMNAME"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * type, id and page are ignored. This performs a blocking HTTP post, so call it off the UI
	 * thread. With flush false it appends to the static troubles list, which must already exist.
	 * Errors are only printed, but the handler is still signalled, so the progress dialog closes.
	 */
	public void getPostDatas(String type, String id, String page, int what,
			boolean flush) {
			// A fresh map per call; getContext supplies the app ID and ConfigData supplies the
			// user ID and token.
			map = new HashMap<String, String>();
			map.put("app_id", Util.getGameId(getContext()));
			map.put("uid", ConfigData.uid);
			map.put("token", ConfigData.token);
			try {
				res = HttpUtils.HttpPost(ConfigData.pay_log_URL, map,2);
				ArrayList<Trouble> resultList = getTroubles(res);
				// flush replaces the list with the new page; otherwise items go on the end in
				// server order.
				if (flush)
					troubles = resultList;
				else
					for (int i = 0; i < resultList.size(); i++)
						troubles.add(resultList.get(i));

				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(what);
			}

		}

	/**
	 * type must be 1 to 4, since only those values assign item. Returns the contents in JSON order
	 * and stores the matching EnumItem list in the field chosen by type.
	 */
	public String[] getFaultEnum(String res, int type) {
		EnumItem item = null;
		ArrayList<EnumItem> list = new ArrayList<EnumItem>();
		JSONArray array = JsonUtils.getArray(res);
		String[] enumData = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = (JSONObject) array.opt(i);
			if (type == 1 || type == 3) {
				item = setFirstEnumItem(object);
			} else if (type == 2) {
				item = setSecondEnumItem(object);
			} else if (type == 4) {
				item = setReasonEnumItem(object);
			}
				
			enumData[i] = item.getContent();
			list.add(item);
		}
		if (type == 1) {

			schoolAddressList = list;

		} else if (type == 2) {

			buildList = list;

		} else if (type == 3) {

			faultReasonFatherList = list;

		} else if (type == 4) {

			faultReasonChildList = list;

		}
		return enumData;
	}

	/**
	 * Items whose parent ID is "-1" are top-level and the rest are children. A child's item ID
	 * holds its parent's enum ID, which conditionSelectProblem matches on. faultType_father
	 * follows faultTypeFatherList order.
	 */
	public void getFaultTypeEnum(String res) {
		int fatherNum = 0;
		JSONArray array = JsonUtils.getArray(res);
		faultTypeFatherList = new ArrayList<EnumItem>();
		faultTypeChildList = new ArrayList<EnumItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = (JSONObject) array.opt(i);
			EnumItem item = setEnumItem(object);
			if (item.getItemId().equals("-1")) {// 父节点
				fatherNum += 1;

				faultTypeFatherList.add(item);

			} else {
				faultTypeChildList.add(item);
			}
		}
		if (faultTypeFatherList != null) {
			faultType_father = new String[fatherNum];
			for (int i = 0; i < faultTypeFatherList.size(); i++) {
				EnumItem item = faultTypeFatherList.get(i);
				faultType_father[i] = item.getContent();
			}

		}
	}

	/**
	 * Groups records by SDICTIONARYID into six fixed groups. Records with any other ID are
	 * dropped, and a record missing a key is skipped with its stack trace. Example: two records
	 * with ID 152050 give dealMode and dealMode_item a length of 2, with "text" and "id" at the
	 * same index.
	 */
	public void getEnumDatas(String res) {
		int unitCount = 0, dealModeCount = 0, userOpinionCount = 0,questionCount = 0, changeCount = 0, facilityCount = 0;
		ArrayList<EnumItem> unitList = new ArrayList<EnumItem>();
		ArrayList<EnumItem> dealModeList = new ArrayList<EnumItem>();
		ArrayList<EnumItem> userOpinionList = new ArrayList<EnumItem>();
		ArrayList<EnumItem> questionTypeList = new ArrayList<EnumItem>();
		ArrayList<EnumItem> changeFacilityList = new ArrayList<EnumItem>();
		ArrayList<EnumItem> facilityNameList = new ArrayList<EnumItem>();
		JSONArray jsonArray = JsonUtils.getArray(res);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			EnumItem item;
			try {
				item = new EnumItem();
				item.setEnumId(jsonObject.getString("SDICTIONARYID"));
				item.setContent(jsonObject.getString("text"));
				item.setOrderNum(jsonObject.getString("id"));
				if ("149921".equals(item.getEnumId())) {
					unitList.add(item);
					unitCount++;
				} else if("152050".equals(item.getEnumId())) {
					dealModeList.add(item);
					dealModeCount++;
				} else if("152054".equals(item.getEnumId())) {
					userOpinionList.add(item);
					userOpinionCount++;
				} else if("150221".equals(item.getEnumId())) {
					questionTypeList.add(item);
					questionCount++;
				} else if("149927".equals(item.getEnumId())) {
					changeFacilityList.add(item);
					changeCount++;
				} else if("159624".equals(item.getEnumId())) {
					facilityNameList.add(item);
					facilityCount++;
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
		// Every array is rebuilt, so groups absent from the response become empty, not stale.
		enumContent = new String[unitCount];
		dealMode = new String[dealModeCount];
		userOpinion = new String[userOpinionCount];
		questionType = new String[questionCount];
		changeFacility = new String[changeCount];
		facilityName = new String[facilityCount];
		enumItem_item = new String[unitCount];
		dealMode_item = new String[dealModeCount];
		userOpinion_item = new String[userOpinionCount];
		questionType_item = new String[questionCount];
		changeFacility_item = new String[changeCount];
		facilityName_item = new String[facilityCount];
		for (int i = 0; i < unitCount; i++) {
			enumContent[i] = unitList.get(i).getContent();
			enumItem_item[i] = unitList.get(i).getOrderNum();
		}
		for (int i = 0; i < dealModeCount; i++) {
			dealMode[i] = dealModeList.get(i).getContent();
			dealMode_item[i] = dealModeList.get(i).getOrderNum();
		}
		for (int i = 0; i < userOpinionCount; i++) {
			userOpinion[i] = userOpinionList.get(i).getContent();
			userOpinion_item[i] = userOpinionList.get(i).getOrderNum();
		}
		for (int i = 0; i < questionCount; i++) {
			questionType[i] = questionTypeList.get(i).getContent();
			questionType_item[i] = questionTypeList.get(i).getOrderNum();
		}
		for (int i = 0; i < changeCount; i++) {
			changeFacility[i] = changeFacilityList.get(i).getContent();
			changeFacility_item[i] = changeFacilityList.get(i).getOrderNum();
		}
		for (int i = 0; i < facilityCount; i++) {
			facilityName[i] = facilityNameList.get(i).getContent();
			facilityName_item[i] = facilityNameList.get(i).getOrderNum();
		}
	}

	/**
	 * A missing "success", "total" or "data" key, or a non-integer total, throws to the caller. A
	 * bad record drops only that record. The total goes into totalCount for paging.
	 */
	public ArrayList<Trouble> getTroubles(String infos)
			throws JSONException, NumberFormatException {
		ArrayList<Trouble> resTroubles = new ArrayList<Trouble>();
		JSONObject obj = JsonUtils.getObject(infos);
		obj.getString("success");
		totalCount = Integer.parseInt(obj.getString("total"));
		JSONArray jsonArray = JsonUtils.getArray(obj.getString("data"));
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			Trouble trouble = new Trouble();
			try {
				String id = jsonObject.getString("id");
				// JSON null comes back from getString as the text "null", so it is stored as an
				// empty string.
				if ("null".equals(id) || id == null) {
					id = "";
				}
				String bankId = jsonObject.getString("bank_id");
				if ("null".equals(bankId) || bankId == null) {
					bankId = "";
				}
				String amount = jsonObject.getString("amount");
				if ("null".equals(amount) || amount == null) {
					amount = "";
				}
				String datetime = jsonObject.getString("date_time");
				if ("null".equals(datetime) || datetime == null) {
					datetime = "";
				}
				String status = jsonObject.getString("status");
				if ("null".equals(status) || status == null) {
					status = "";
				}
				String gameId = jsonObject.getString("game_id");
				if ("null".equals(gameId) || gameId == null) {
					gameId = "";
				}
				// Each JSON field lands in a setter with a different name (id to client type,
				// bank_id to client name, amount to telephone, date_time to fault code, status to
				// client account, game_id to staff name). Code reading a Trouble must follow this
				// pairing.
				trouble.setClientType(id);
				trouble.setClientName(bankId);
				trouble.setTelephone(amount);
				trouble.setFaultCode(datetime);
				trouble.setClientAccount(status);
				trouble.setsStaffName(gameId);
				resTroubles.add(trouble);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resTroubles;
	}

	/**
	 * Element 0 supplies the sign fields and element 1 the archive fields; later elements are
	 * ignored. A missing key stops that element's block, keeping the keys already put.
	 */
	public void getFaultInfos(String result) {
		faultMap = new HashMap<String, String>();
		JSONArray jsonArray = JsonUtils.getArray(result);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = (JSONObject) jsonArray.opt(i);
			if (i == 0) {
				try {
					faultMap.put("singDept",
							object.getString("TBEVENTSIGN_SDEPTNAME"));
					faultMap.put("singPerson",
							object.getString("TBEVENTSIGN_SSTAFFNAME"));
					faultMap.put("singMind",
							object.getString("TBEVENTSIGN_ISIGNMIND"));
					faultMap.put("singTime",
							object.getString("TBEVENTSIGN_DSIGNDATE"));
					faultMap.put("singOrderTime",
							object.getString("TBEVENTAPPOINTMENT_DAPTDATE"));
					faultMap.put("singRemark",
							object.getString("TBEVENTSIGN_SREMARK"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (i == 1) {// 归档修护信息
				try {
					faultMap.put("backDept",
							object.getString("TBEVENTRETURN_SDEPTNAME"));// 归档单位
					faultMap.put("backPerson",
							object.getString("TBEVENTRETURN_SSTAFFNAME"));// 归档人员
					faultMap.put("backMind",
							object.getString("TBEVENTRETURN_IRETURNMIND"));// 归档意见
					faultMap.put("backTime",
							object.getString("TBEVENTRETURN_DCREATEDATE"));// 归档时间
					faultMap.put("arriveTime",
							object.getString("TBEVENTRETURN_DARRIVEDATE"));// 到达时间
					faultMap.put("solveTime",
							object.getString("TBEVENTRETURN_DFIXUPDATE"));// 解决时间
					faultMap.put("faultType",
							object.getString("TBEVENTRETURN_ICFAULTTYPE"));// 故障类型
					faultMap.put("faultReason",
							object.getString("TBEVENTRETURN_IFAULTREASON"));// 故障原因
					faultMap.put("dealWays",
							object.getString("TBEVENTRETURN_IHANDLESTYLE"));// 处理方式
					faultMap.put("clientSatis",
							object.getString("TBEVENTRETURN_ISATISFACTION"));// 客户满意
					faultMap.put("questionType",
							object.getString("TBEVENTRETURN_IPROBLEMTYPE"));// 问题类型
					faultMap.put("changeFacility",
							object.getString("TBEVENTRETURN_IEXCHANGE"));// 更换设备
					faultMap.put("clientMind",
							object.getString("TBEVENTRETURN_SSUGGEST"));// 客户意见
					faultMap.put("dealProcess",
							object.getString("TBEVENTRETURN_SHANDLEPROCESS"));// 处理过程
					faultMap.put("backRemark",
							object.getString("TBEVENTRETURN_SREMARK"));// 归档备注
					faultMap.put("facilityName",
							object.getString("TBEVENTRETURN_SREMARK"));// 维修的设备的名字

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * This is a two-step pick. The chosen parent's enum ID filters the children whose parent ID
	 * matches. The child's ID goes into the static problemType, and the text shows as
	 * "parent-child". The positions must line up with faultTypeFatherList, so content should be
	 * faultType_father. flag is unused.
	 */
	public void conditionSelectProblem(final String[] content, final TextView tv, boolean flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setSingleChoiceItems(content, faultType_index, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								result = content[whichButton];
								faultType_index = whichButton;
								dialog.dismiss();
								// Needs getFaultTypeEnum to have filled both lists, and content
								// must line up with faultTypeFatherList.
								String fatherId = faultTypeFatherList.get(whichButton).getEnumId();
								ArrayList<EnumItem> list = new ArrayList<EnumItem>();
								int num = 0;
								EnumItem item;
								
								for (int i = 0; i < faultTypeChildList.size(); i++) {
										item = faultTypeChildList.get(i);
										if (fatherId.equals(faultTypeChildList.
												get(i).getItemId())) {
											num+=1;
											list.add(item);
										} 	
								}
								if(list != null) {
									// Child arrays are static and rebuilt on every parent pick, so
									// they always belong to the latest parent.
									faultType_child = new String[num];
									faultType_childitem = new String[num];
									for (int j = 0; j < list.size(); j++) {
										faultType_child[j] = list.get(j).getContent();
										faultType_childitem[j] = list.get(j).getEnumId();
									}
								}
								
								// The child list always opens with item 0 checked. Picking parent
								// "A" and then child "B" shows "A-B".
								new AlertDialog.Builder(getContext())
								.setSingleChoiceItems(faultType_child, 0,
								new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									String res = faultType_child[which];
									problemType  = faultType_childitem[which];
									res = result + "-" +res;
									System.out.println("problemType=======" + problemType);
									childtype_index = which;
									tv.setText(res);
									dialog.dismiss();
								}
								}).show();

							}
					
				}).show();
	}

	/**
	 * Shows the parent pick in result, then "-" and this pick; result itself is left as it was.
	 */
	public void conditionAdd(final String[] content, final TextView tv) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setSingleChoiceItems(content, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String res = content[whichButton];
						System.out.println("forever====" + result);
						res = result + "-" + res;
						System.out.println("result===" + res);
						// Records the pick, but the dialog always opens with item 0 checked.
						childreason_index = whichButton;
						tv.setText(res);
						dialog.dismiss();
					}
				}).show();
	}
    /**
     * Replaced by getTroubles from the server's "total"; starts at 1 until a response arrives.
     */
    public int totalCount = 1;
	/**
	 * Resets paging to the first page and messages the handler with num as what. The String
	 * constructor keeps num at 1, so its message skips the list invalidate.
	 */
	public class FaultListThread extends Thread {
		private int num = 1;
		private String listtype = "1";

		public FaultListThread(int num) {
			super();
			this.num = num;
		}

		public FaultListThread(String listtype) {
			super();
			this.listtype = listtype;
		}

		public void run() {
			try {
				currentPage = 1;

				Message msg = new Message();
				msg.what = num;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Paging state; totalPage can be set from getTotalPage(totalCount).
	 */
	public int currentPage = 1, totalPage = 1;
	/**
	 * Assigned by subclasses; setUpViews and the handler both need it set first.
	 */
	public ListView listview;
}
