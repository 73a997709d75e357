/*
 * Fetches a list of region modules from the "qryModuleList.do" endpoint and shows up to six of
 * them as tappable colored tiles, one of which is marked selected at a time. A caller sets the
 * activity and listener, then calls getModules. The request parses the JSON reply and reports to
 * ModuleActionListener, which stores the list and posts refreshModuleUI on the activity's UI
 * handler. That method fills the tiles through initModuleViews and selects the first tile through
 * switchModule, the same path user clicks take. Selection is gated by canSwitchModule, which each
 * successful switch clears, so the host has to re-enable it with setCanSwitchModule before another
 * switch can happen.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.bean.RegionModuleBean;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the fetched module list, the index and view of the selected tile, and the six tiles. Tiles
 * are linked back to list entries only through their tag, which holds the module id.
 */
public class RegionModelView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	/**
	 * Receives the selected module id on every successful switch, and an error message when the
	 * fetch fails or returns no modules.
	 */
	private OnModuleSelectedListener onSelectedListener;
    public static final int CONTENT_ITEM_MAX_SIZE = 60;
    public static final int PAGESIZE = 10;

    /**
     * Replaced wholesale by each successful fetch. selectedIndex always indexes into whichever
     * list is current, which is why refreshModuleUI resets the selection before the new list is
     * drawn.
     */
    List<RegionModuleBean> mModuleList = new ArrayList<RegionModuleBean>();
    /**
     * Supplies the UI handler that both the success path and the error path post to, so it has to
     * be set before a fetch result arrives.
     */
    private BaseBusinessActivity baseActivity;
    
    LinearLayout containerView;
    
	public interface OnModuleSelectedListener{
		public void moduleSelected(long moduleId);
		public void onError(String errMsg);
	}
    
    /**
     * Index into mModuleList of the selected module, or -1 when nothing is selected. switchModule
     * uses it both to skip re-selecting the same module and to restore the previous tile's look.
     */
    private int selectedIndex = -1;
    private TextView selectedText;
    /**
     * One-shot gate: switchModule consumes it by setting it to false, and only setCanSwitchModule
     * turns it back on.
     */
    private boolean canSwitchModule = true;
	
	public RegionModelView(Context context) {
        super(context);
		mContext = context;
        initWithContext(context);
    }
	
	public RegionModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public RegionModelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }
    
    
    /**
     * Inflates the tile layout, caches its groups and tiles, routes every tile click to onClick,
     * and adds the layout as the only child. The layout is inflated with a null parent, so the
     * match-parent width and wrap-content height come from lp at addView rather than from the
     * layout's root.
     */
    private void initWithContext(Context context) {
    	mContext = context;
    	LayoutParams lp = new LayoutParams(
    			LayoutParams.MATCH_PARENT,
    			LayoutParams.WRAP_CONTENT);
    	containerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.region_module_layout, null);
    	ll_group1 = (LinearLayout) containerView.findViewById(R.id.ll_group1);
    	ll_group2 = (LinearLayout) containerView.findViewById(R.id.ll_group2);
    	ll_group3 = (LinearLayout) containerView.findViewById(R.id.ll_group3);
    	rl_blank_content = (RelativeLayout) containerView.findViewById(R.id.rl_blank_content);
    	tv_module1 = (TextView) containerView.findViewById(R.id.tv_module1);
    	tv_module2 = (TextView) containerView.findViewById(R.id.tv_module2);
    	tv_module3 = (TextView) containerView.findViewById(R.id.tv_module3);
    	tv_module4 = (TextView) containerView.findViewById(R.id.tv_module4);
    	tv_module5 = (TextView) containerView.findViewById(R.id.tv_module5);
    	tv_module6 = (TextView) containerView.findViewById(R.id.tv_module6);
    	// Baseline tile height, read once here. initModuleViews restores it on every refresh so
    	// that doubling the height in the five-module case does not compound across refreshes.
    	module1Height = tv_module1.getLayoutParams().height;
    	
    	tv_module1.setOnClickListener(this);
    	tv_module2.setOnClickListener(this);
    	tv_module3.setOnClickListener(this);
    	tv_module4.setOnClickListener(this);
    	tv_module5.setOnClickListener(this);
    	tv_module6.setOnClickListener(this);
    	
    	addView(containerView, lp);
    }
    
    public void setOnModuleSelectedListener(OnModuleSelectedListener listener) {
    	onSelectedListener = listener;
    }
    
    public void setBaseActivity(BaseBusinessActivity baseActivity) {
    	this.baseActivity = baseActivity;
    }
    
    /** 
     * 设置是否可以切换模块
     * @param canSwitch
     */
    public void setCanSwitchModule(boolean canSwitch) {
    	canSwitchModule = canSwitch;
    }
    
    @Override
    public void onClick(View v) {
		switchModule(v);
    }
    
    /**
     * Shows the empty-state view when isShow is true and removes it from layout (GONE) otherwise.
     * It is used for no data, fetch errors and hiding after a successful load.
     */
    private void showBlankView(boolean isShow) {
    	if(isShow) {
    		rl_blank_content.setVisibility(View.VISIBLE);
    	}
    	else {
    		rl_blank_content.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Posted to the activity's UI handler because the fetch callback that calls it may not be on
     * the UI thread. An empty or null list produces the empty view and an onError call instead of
     * tiles.
     */
    private void refreshModuleUI() {
    	baseActivity.getUIHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(mModuleList==null || mModuleList.size()==0) {
					showBlankView(true);
					if(onSelectedListener!=null) {
						onSelectedListener.onError("没有模块数据");
					}
				}
				else {
					// Clears the old selection before the tiles are rebuilt. Because selectedText
					// is set to null, switchModule will not try to restore a tile using an index
					// from the previous list. Because selectedIndex is reset to -1, the first
					// module is not mistaken for an already selected one.
					if(selectedText != null) {
						selectedText.setTextColor(Color.WHITE);
					}
					selectedIndex = -1;
					selectedText = null;
					showBlankView(false);
					initModuleViews();
					// Selects the first module as if it had been tapped, which also notifies the
					// listener, provided canSwitchModule is still true.
					switchModule(tv_module1);
				}
				
			}
		});
    }
    
    /**
     * Shared by clicks and refreshes. It maps the tile's Long tag to a list index by module id,
     * taking the first match if ids repeat. It then restores the previous tile to a filled
     * background, white text and its plain name. The new tile gets an outline in the module color,
     * text in that color and an underlined name. Tiles that were never filled have no tag and are
     * ignored.
     */
    private void switchModule(View v) {
    	TextView textView = (TextView)v;
    	if( textView==null ) return;
    	
		Object o = textView.getTag();
		if(o==null)  return;
		
		long moduleId = (Long)o;
		int currentIndex = -1;
		for(int i=0; i<mModuleList.size(); i++) {
			RegionModuleBean Module = mModuleList.get(i);
			if(moduleId==Module.getModuleId()){
				currentIndex = i;
				break;
			}
		}
		// Returns early without touching the gate when the id is not in the current list or is
		// already selected, so such taps do not use up canSwitchModule.
		if(currentIndex==-1) return;
		if(currentIndex==selectedIndex) return;	
		if(!canSwitchModule) return;
		// Closed before any view changes. Every successful switch, including the automatic one
		// after a refresh, needs a setCanSwitchModule(true) before the next switch.
		canSwitchModule = false;

		if(selectedText != null) {
			ShapeDrawable itemBg = getModuleItemBgDrawable(mModuleList.get(selectedIndex).getModuleColor(),1);
			selectedText.setBackground(itemBg);
			selectedText.setTextColor(Color.WHITE);
			selectedText.setText(mModuleList.get(selectedIndex).getModuleName());
		}
		
		selectedIndex = currentIndex;
		selectedText = textView;
		
		ShapeDrawable itemBg = getModuleItemBgDrawable(mModuleList.get(selectedIndex).getModuleColor(),2);
		selectedText.setBackground(itemBg);
		selectedText.setTextColor(mModuleList.get(selectedIndex).getModuleColor());
		String ModuleName = mModuleList.get(selectedIndex).getModuleName();
		// The module name is wrapped in an underline tag and passed through Html.fromHtml, so any
		// markup in the name is interpreted as well.
		selectedText.setText(Html.fromHtml("<u>"+ModuleName+"</u>"));
		
		if(onSelectedListener!=null) {
			onSelectedListener.moduleSelected(mModuleList.get(selectedIndex).getModuleId());
		}
    }

    /**
     * Public entry point. Each call starts a new request, and nothing cancels an earlier one, so
     * every reply that arrives refreshes the view.
     */
    public void getModules() {
		getModuleDatas();
	}
    
    private void getModuleDatas() {
		RegionModuleAction ModuleAction = new RegionModuleAction(mContext, new ModuleActionListener());
		ModuleAction.start();
	}
    
    /**
     * Writes a fixed default string into every module whose background-color field is empty,
     * mutating the beans in mModuleList. The tiles themselves are colored from getModuleColor.
     */
    private void checkModuleItemBackGroundColor(){
        if ( mModuleList != null && mModuleList.size() !=0 ){
            for ( int i=0;i<mModuleList.size();i++ ){
                RegionModuleBean module= mModuleList.get(i);
                if ( Util.isEmpty(module.getModuleBackgroundColor()) ){
                    module.setModuleBackgroundColor("ff3ba5de");
                }
            }
        }
    }
    
    /**
     * 获取模块样式对象
     * @param color
     * @param flag 1 为填充, 其他为描边
     * @return
     */
    private ShapeDrawable getModuleItemBgDrawable( int color , int flag) {
    	int radius = 8; 
    	float[] outerR = new float[] {radius, radius, radius, radius, radius, radius, radius, radius}; 
    	RoundRectShape roundRectShape = new RoundRectShape(outerR, null, outerR); 
    	ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape); 
    	
    	shapeDrawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
    	shapeDrawable.getPaint().setColor(color);
    	if(flag==1){
    		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
    	}else{
    		shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
    		shapeDrawable.getPaint().setStrokeWidth(1);
    	}
    	return shapeDrawable;
    }

    /**
     * Draws its shape twice: first with the drawable's own paint, then with a separate
     * anti-aliased stroke paint whose color and width are set through the two setters. This gives
     * a fill and a border in a single drawable.
     */
    private static class MyShapeDrawable extends ShapeDrawable{

		private Paint mStrokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);

		public MyShapeDrawable(Shape s) {
			super(s);
			mStrokePaint.setStyle(Paint.Style.STROKE);
		}
		
		public void setStrokeColor(int color){
			mStrokePaint.setColor(color);
		}
		
		public void setStrokeWidth(float width){
			mStrokePaint.setStrokeWidth(width);
		}

		@Override
		protected void onDraw(Shape s, Canvas c, Paint p) {
			s.draw(c, p);
			s.draw(c, mStrokePaint);
		}
    }
    
    private LinearLayout ll_group1;
    private LinearLayout ll_group2;
    private LinearLayout ll_group3;
    private TextView tv_module1;
    private TextView tv_module2;
    private TextView tv_module3;
    private TextView tv_module4;
    private TextView tv_module5;
    private TextView tv_module6;
    private RelativeLayout rl_blank_content;
    private int module1Height;
    /**
     * Fills tiles from the first six modules according to the count. For 1, tile 1 is filled and
     * then the whole container is hidden. For 2, tiles 1 and 2 are used. For 3, tiles 1 to 3 are
     * used. For 4, tiles 1, 2, 4 and 5 are used. For 5, tiles 1, 2, 3, 5 and 6 are used and tile 1
     * is made twice as tall. Six or more modules use all six tiles, and any extra modules are not
     * shown. Every filled tile gets the name, a filled background in the module color and the
     * module id as its tag.
     */
    private void initModuleViews() {
        if (mModuleList == null || mModuleList.size() == 0){
            return;
        }

        final int count = mModuleList.size();
        checkModuleItemBackGroundColor();
        // Made visible at the start of every refresh so the container comes back after a previous
        // single-module refresh hid it.
        this.containerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams module1Params = tv_module1.getLayoutParams();
        // Resets tile 1 to the height recorded at inflation, undoing the doubling from any earlier
        // five-module layout.
        module1Params.height = module1Height;
        tv_module1.setLayoutParams(module1Params);

        switch (count) {
        case 1:
        	ll_group1.setVisibility(View.VISIBLE);
        	ll_group2.setVisibility(View.GONE);
        	ll_group3.setVisibility(View.GONE);
            tv_module1.setVisibility(View.VISIBLE);

            RegionModuleBean module = mModuleList.get(0);
            tv_module1.setText(module.getModuleName());
        	ShapeDrawable itemBg = getModuleItemBgDrawable(module.getModuleColor(),1);
			tv_module1.setBackground(itemBg);
            tv_module1.setTag(module.getModuleId());
            
            tv_module2.setVisibility(View.GONE);
            tv_module3.setVisibility(View.GONE);
            tv_module4.setVisibility(View.GONE);
            tv_module5.setVisibility(View.GONE);
            tv_module6.setVisibility(View.GONE);

            // With exactly one module the container is hidden even though tile 1 was filled and
            // tagged. refreshModuleUI still selects that tile afterwards, so the listener is still
            // told the module id.
            this.containerView.setVisibility(View.GONE);
            break;
        case 2:
            ll_group1.setVisibility(View.VISIBLE);
            ll_group2.setVisibility(View.VISIBLE);
            ll_group3.setVisibility(View.GONE);
            tv_module1.setVisibility(View.VISIBLE);
            tv_module2.setVisibility(View.VISIBLE);

            //1
            RegionModuleBean module1 = mModuleList.get(0);
            tv_module1.setText(module1.getModuleName());
        	ShapeDrawable itemBg1 = getModuleItemBgDrawable(module1.getModuleColor(),1);
			tv_module1.setBackground(itemBg1);
            tv_module1.setTag(module1.getModuleId());

            //2
            module1 = mModuleList.get(1);
            tv_module2.setText(module1.getModuleName());
        	itemBg1 = getModuleItemBgDrawable(module1.getModuleColor(),1);
			tv_module2.setBackground(itemBg1);
            tv_module2.setTag(module1.getModuleId());


            tv_module3.setVisibility(View.GONE);
            tv_module4.setVisibility(View.GONE);
            tv_module5.setVisibility(View.GONE);
            tv_module6.setVisibility(View.GONE);
            
            break;
        case 3:
			ll_group1.setVisibility(View.VISIBLE);
			ll_group2.setVisibility(View.VISIBLE);
			ll_group3.setVisibility(View.VISIBLE);
			tv_module1.setVisibility(View.VISIBLE);
			tv_module2.setVisibility(View.VISIBLE);
			tv_module3.setVisibility(View.VISIBLE);

            //1
            RegionModuleBean module2 = mModuleList.get(0);
            tv_module1.setText(module2.getModuleName());
        	ShapeDrawable itemBg2 = getModuleItemBgDrawable(module2.getModuleColor(),1);
			tv_module1.setBackground(itemBg2);
            tv_module1.setTag(module2.getModuleId());

            //2
            module2 = mModuleList.get(1);
            tv_module2.setText(module2.getModuleName());
        	itemBg2 = getModuleItemBgDrawable(module2.getModuleColor(),1);
			tv_module2.setBackground(itemBg2);
            tv_module2.setTag(module2.getModuleId());
            
            //3
            module2 = mModuleList.get(2);
            tv_module3.setText(module2.getModuleName());
        	itemBg2 = getModuleItemBgDrawable(module2.getModuleColor(),1);
			tv_module3.setBackground(itemBg2);
            tv_module3.setTag(module2.getModuleId());
            
            
            tv_module4.setVisibility(View.GONE);
            tv_module5.setVisibility(View.GONE);
            tv_module6.setVisibility(View.GONE);
            
            break;
        // Four modules are laid out as two pairs: tiles 1 and 2, then tiles 4 and 5. Tiles 3 and 6
        // are removed, and their stale tags from an earlier refresh are left untouched.
        case 4:
			ll_group1.setVisibility(View.VISIBLE);
			ll_group2.setVisibility(View.VISIBLE);
			ll_group3.setVisibility(View.GONE);
			tv_module1.setVisibility(View.VISIBLE);
			tv_module2.setVisibility(View.VISIBLE);
			tv_module3.setVisibility(View.GONE);
			tv_module4.setVisibility(View.VISIBLE);
			tv_module5.setVisibility(View.VISIBLE);
			tv_module6.setVisibility(View.GONE);
			
            //1
			RegionModuleBean module3 = mModuleList.get(0);
            tv_module1.setText(module3.getModuleName());
        	ShapeDrawable itemBg3 = getModuleItemBgDrawable(module3.getModuleColor(),1);
			tv_module1.setBackground(itemBg3);
            tv_module1.setTag(module3.getModuleId());

            //2
            module3 = mModuleList.get(1);
            tv_module2.setText(module3.getModuleName());
        	itemBg3 = getModuleItemBgDrawable(module3.getModuleColor(),1);
			tv_module2.setBackground(itemBg3);
            tv_module2.setTag(module3.getModuleId());
            
            //3
            module3 = mModuleList.get(2);
            tv_module4.setText(module3.getModuleName());
        	itemBg3 = getModuleItemBgDrawable(module3.getModuleColor(),1);
			tv_module4.setBackground(itemBg3);
            tv_module4.setTag(module3.getModuleId());
            
            //4
            module3 = mModuleList.get(3);
            tv_module5.setText(module3.getModuleName());
        	itemBg3 = getModuleItemBgDrawable(module3.getModuleColor(),1);
			tv_module5.setBackground(itemBg3);
            tv_module5.setTag(module3.getModuleId());
            
        	break;
        case 5:
        	ll_group1.setVisibility(View.VISIBLE);
        	ll_group2.setVisibility(View.VISIBLE);
        	ll_group3.setVisibility(View.VISIBLE);
			tv_module1.setVisibility(View.VISIBLE);
			tv_module2.setVisibility(View.VISIBLE);
			tv_module3.setVisibility(View.VISIBLE);
			tv_module4.setVisibility(View.GONE);
			tv_module5.setVisibility(View.VISIBLE);
			tv_module6.setVisibility(View.VISIBLE);
			
            //1
			RegionModuleBean module4 = mModuleList.get(0);
            tv_module1.setText(module4.getModuleName());
        	ShapeDrawable itemBg4 = getModuleItemBgDrawable(module4.getModuleColor(),1);
			tv_module1.setBackground(itemBg4);
            tv_module1.setTag(module4.getModuleId());
            
            //2
            module4 = mModuleList.get(1);
            tv_module2.setText(module4.getModuleName());
        	itemBg4 = getModuleItemBgDrawable(module4.getModuleColor(),1);
			tv_module2.setBackground(itemBg4);
            tv_module2.setTag(module4.getModuleId());
            
            //3
            module4 = mModuleList.get(2);
            tv_module3.setText(module4.getModuleName());
        	itemBg4 = getModuleItemBgDrawable(module4.getModuleColor(),1);
			tv_module3.setBackground(itemBg4);
            tv_module3.setTag(module4.getModuleId());
            
            //4
            module4 = mModuleList.get(3);
            tv_module5.setText(module4.getModuleName());
        	itemBg4 = getModuleItemBgDrawable(module4.getModuleColor(),1);
			tv_module5.setBackground(itemBg4);
            tv_module5.setTag(module4.getModuleId());
            
            //5
            module4 = mModuleList.get(4);
            tv_module6.setText(module4.getModuleName());
        	itemBg4 = getModuleItemBgDrawable(module4.getModuleColor(),1);
			tv_module6.setBackground(itemBg4);
            tv_module6.setTag(module4.getModuleId());
			
			
        	// Doubling reads the height that was just restored from module1Height. With a baseline
        	// of 40 px, tile 1 becomes 80 px on every five-module refresh rather than growing to
        	// 160 px. This lets the tall first tile sit beside the four smaller ones.
        	ViewGroup.LayoutParams layoutparams = tv_module1.getLayoutParams();
        	layoutparams.height *= 2;
        	tv_module1.setLayoutParams(layoutparams);
        	
        	break;
        // Covers six or more modules. Indexes 0 through 5 are read, and the rest of the list is
        // ignored.
        default:

            ll_group1.setVisibility(View.VISIBLE);
            ll_group2.setVisibility(View.VISIBLE);
            ll_group3.setVisibility(View.VISIBLE);
            tv_module1.setVisibility(View.VISIBLE);
            tv_module2.setVisibility(View.VISIBLE);
            tv_module3.setVisibility(View.VISIBLE);
            tv_module4.setVisibility(View.VISIBLE);
            tv_module5.setVisibility(View.VISIBLE);
            tv_module6.setVisibility(View.VISIBLE);
            
            //1
			RegionModuleBean module5 = mModuleList.get(0);
            tv_module1.setText(module5.getModuleName());
        	ShapeDrawable itemBg5 = getModuleItemBgDrawable(module5.getModuleColor(),1);
			tv_module1.setBackground(itemBg5);
            tv_module1.setTag(module5.getModuleId());
            //2
            module5 = mModuleList.get(1);
            tv_module2.setText(module5.getModuleName());
        	itemBg5 = getModuleItemBgDrawable(module5.getModuleColor(),1);
			tv_module2.setBackground(itemBg5);
            tv_module2.setTag(module5.getModuleId());
            //3
            module5 = mModuleList.get(2);
            tv_module3.setText(module5.getModuleName());
        	itemBg5 = getModuleItemBgDrawable(module5.getModuleColor(),1);
			tv_module3.setBackground(itemBg5);
            tv_module3.setTag(module5.getModuleId());
            //4
            module5 = mModuleList.get(3);
            tv_module4.setText(module5.getModuleName());
        	itemBg5 = getModuleItemBgDrawable(module5.getModuleColor(),1);
			tv_module4.setBackground(itemBg5);
            tv_module4.setTag(module5.getModuleId());
            //5
            module5 = mModuleList.get(4);
            tv_module5.setText(module5.getModuleName());
        	itemBg5 = getModuleItemBgDrawable(module5.getModuleColor(),1);
			tv_module5.setBackground(itemBg5);
            tv_module5.setTag(module5.getModuleId());
            //6
            module5 = mModuleList.get(5);
            tv_module6.setText(module5.getModuleName());
        	itemBg5 = getModuleItemBgDrawable(module5.getModuleColor(),1);
			tv_module6.setBackground(itemBg5);
            tv_module6.setTag(module5.getModuleId());

            
            break;
        }
    }
    
    /**
     * Receives the parsed result from RegionModuleAction. A success stores the list and posts a
     * refresh. A failure posts the empty view and forwards the message to the listener.
     */
    private class ModuleActionListener extends BaseAction {
		@Override
		public void OK(Object obj) {
			// The unchecked cast relies on doResponseXml passing a Gson-built
			// List<RegionModuleBean> to OK. A null list ends up in the empty-state branch of
			// refreshModuleUI.
			mModuleList = (List<RegionModuleBean>) obj;
			refreshModuleUI();                
        }

		@Override
		public void ERROR(int resultCode, String message) {
			super.onError();
                final String errMsg = message;
			baseActivity.getUIHandler().post(new Runnable() {
				
				@Override
				public void run() {
					showBlankView(true);
					if(onSelectedListener!=null) {
						onSelectedListener.onError(errMsg);
					}
				}
			});
		}
	}
    
    /**
     * Posts to "qryModuleList.do" with no extra headers. The reply body is handled as JSON despite
     * the method name.
     */
    private  class RegionModuleAction extends AbstractHttpPostDracom {

		public RegionModuleAction(Context context, ActionListener actionListener) {
			super(context, "qryModuleList.do", actionListener);
		}

		@Override
		protected void doRequestHeader(HashMap<String, String> header_map) {

		}

		@Override
		public void getParameter(HashMap<String, String> parameter_map) {	
			// The account and enterprise id are sent in plain form. The cid field is built by
			// passing the account, a fixed client string, the timestamp and the enterprise id,
			// concatenated in that order, through the inherited cid helper.
			parameter_map.put("account", Const.phone_number);
			parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
			
			parameter_map.put("timeStamp", String.valueOf(timeStamp));
			parameter_map.put("cid",  cid(Const.phone_number+"1android_1.0.9"+timeStamp+AppConfig.getEnterpriseId()));
		}

		@Override
		public void doResponseXml(String xml) {
			println(xml);
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(xml);
				int result = jsonObject.getInt("resultCode");
				// A resultCode of 1000 is treated as success, and returnObject is then read as a
				// JSON string and deserialized into the module list. Any other code is reported
				// with the text that ResultCode maps to it.
				if(result == 1000){
					Gson gson = new Gson();
					List<RegionModuleBean> modules = gson.fromJson(jsonObject.getString("returnObject"), new TypeToken<List<RegionModuleBean>>(){}.getType());
					listener.OK(modules);
				}else{
					listener.ERROR(result, ResultCode.getResultText(result));
				}
			} catch (Exception e) {
				e.printStackTrace();
				listener.ERROR(-1, e.getMessage());
			}
		}

		@Override
		public void dispose() {

		}

	}
	
}
