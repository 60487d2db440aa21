/*
 * Builds the account page. onCreate pairs fixed tag arrays with localized title arrays into
 * PropertyModel lists. onCreateView binds those lists to two ListViews, shows the user name and
 * creates an AccountFragmentController over the host activity, the fragment and its view. Both
 * lists share onItemClick, which switches on the clicked item's tag to choose the page to open, so
 * tags and titles must stay aligned by index.
 */
package com.weldario.app.unit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.app.story.controller.AccountFragmentController;
import com.weldario.app.unit.activity.AboutUsActivity;
import com.weldario.app.unit.activity.AccountActivity;
import com.weldario.app.unit.activity.GestureEditActivity;
import com.weldario.app.unit.activity.GestureVerifyActivity;
import com.weldario.app.unit.activity.SetNotebookPasswordActivity;
import com.weldario.app.unit.activity.SettingsActivity;
import com.weldario.app.unit.entity.PropertyModel;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

import java.util.ArrayList;

/**
 * 我的页面：个人信息与两部分菜单
 */
public class AccountFragment extends Fragment implements AdapterView.OnItemClickListener {

    public View ll_profile;
    public View left_menu_part_one;
    public ArrayList<PropertyModel> partFirstItemList = new ArrayList<PropertyModel>();
    public ArrayList<PropertyModel> partSecondItemList = new ArrayList<PropertyModel>();
    public ArrayAdapter<PropertyModel> partOneAdapter;
    public ArrayAdapter<PropertyModel> partTwoAdapter;

    /**
     * These tags are matched in onItemClick. Their order must follow R.array.account_part_one,
     * whose titles are paired by index, and that array needs at least seven entries or the loop in
     * onCreate goes out of bounds.
     */
    private static final String[] PART_ONE = {"favorite", "editorSetup", "nightStyle", "remindWrite",
            "diaryEditorSetup", "gesture", "notebookPassword"};
    /**
     * The same pairing applies here with R.array.account_part_two, which needs at least five
     * entries.
     */
    private static final String[] PART_TWO = {"helper", "activities", "share", "settings", "aboutUs"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] partOneTitles = getResources().getStringArray(R.array.account_part_one);
        // For example, PART_ONE[5] "gesture" is paired with the sixth title of account_part_one;
        // any titles beyond the seventh are ignored.
        for (int i = 0; i < PART_ONE.length; i++) {
            partFirstItemList.add(new PropertyModel(PART_ONE[i], partOneTitles[i]));
        }
        String[] partTwoTitles = getResources().getStringArray(R.array.account_part_two);
        for (int i = 0; i < PART_TWO.length; i++) {
            partSecondItemList.add(new PropertyModel(PART_TWO[i], partTwoTitles[i]));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        ll_profile = view.findViewById(R.id.ll_profile);
        left_menu_part_one = view.findViewById(R.id.left_menu_part_one);
        // ArrayAdapter shows each item's toString, which PropertyModel returns as the title.
        partOneAdapter = new ArrayAdapter<PropertyModel>(getActivity(), android.R.layout.simple_list_item_1, partFirstItemList);
        partTwoAdapter = new ArrayAdapter<PropertyModel>(getActivity(), android.R.layout.simple_list_item_1, partSecondItemList);
        ListView lvPartOne = (ListView) view.findViewById(R.id.lv_part_one);
        ListView lvPartTwo = (ListView) view.findViewById(R.id.lv_part_two);
        lvPartOne.setAdapter(partOneAdapter);
        lvPartTwo.setAdapter(partTwoAdapter);
        // One listener serves both lists; it reads the item from the clicked parent, so a position
        // from either list resolves to the right model.
        lvPartOne.setOnItemClickListener(this);
        lvPartTwo.setOnItemClickListener(this);

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(UserManager.getInstance().isLogin()
                ? userInfo.loginname : getString(R.string.no_login));
        // The cast requires the host to be an AccountActivity. The controller's constructor sets
        // up views and listeners immediately, so it is created after the view fields above are set
        // and before the view is returned.
        new AccountFragmentController((AccountActivity) getActivity(), this, view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PropertyModel model = (PropertyModel) parent.getItemAtPosition(position);
        Intent intent;
        switch (model.tag) {
            case "gesture":
                // 已设置手势密码时，验证后关闭
                if (UserManager.getGesture().isEmpty()) {
                    intent = new Intent(getActivity(), GestureEditActivity.class);
                } else {
                    intent = new Intent(getActivity(), GestureVerifyActivity.class);
                    intent.putExtra("isCancel", true);
                }
                break;
            case "notebookPassword":
                intent = new Intent(getActivity(), SetNotebookPasswordActivity.class);
                break;
            case "settings":
                intent = new Intent(getActivity(), SettingsActivity.class);
                break;
            case "aboutUs":
                intent = new Intent(getActivity(), AboutUsActivity.class);
                break;
            // Any other tag returns before startActivity, so no page opens.
            default:
                return;
        }
        startActivity(intent);
    }
}
