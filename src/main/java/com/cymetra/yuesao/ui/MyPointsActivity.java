/*
 * Shows the logged-in user's credential score and the credentials that earn points, and lets the
 * user upload a photo for a credential or edit bank card details. After the views are bound, the
 * credential dictionary is fetched from the server. refreshLayout then merges it with the
 * credentials stored in the cached profile from LoginManager and attaches each resulting ZhengJian
 * to its row as the view tag. A tap stores that tag in currentZhengjian, which onActivityResult
 * later reads to choose between the gallery upload and the credential upload. Each successful
 * upload reloads the profile and rebuilds the rows.
 */
package com.cymetra.yuesao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.BankCardInfo;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.bean.ZhengJian;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ToastUtils;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;
import com.cymetra.yuesao.util.photo.Constant;
import com.cymetra.yuesao.util.photo.PhotoSelector;
import com.cymetra.yuesao.view.LoadingHelper;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_my_points)
public class MyPointsActivity extends BaseActivity implements View.OnClickListener {

	private static final Log logger = Log.getLog(MyPointsActivity.class.getCanonicalName());

	/**
	 * Extra names read from the Intent returned by the bank card screen; the boolean defaults to
	 * false when absent, which marks the card as not filled in.
	 */
	public static final String KEY_BANK_CARD_INFO = "KEY_BANK_CARD_INFO";

	public static final String KEY_BANK_HAS_BIND = "KEY_BANK_HAS_BIND";

	/**
	 * Only this request code is handled as a bank card result; onActivityResult treats every other
	 * request code as coming from the photo selector.
	 */
	private static final int REQUEST_CODE_MODIFY_BANKCARD_INFO = 1;

	@ViewMapping(id = R.id.galleryLabel)
	private TextView galleryLabel;

	@ViewMapping(id = R.id.pcardLabel)
	private TextView pcardLabel;

	@ViewMapping(id = R.id.pcardStatusTextView)
	private TextView pcardStatusTextView;

	@ViewMapping(id = R.id.galleryStatusTextView)
	private TextView galleryStatusTextView;

	@ViewMapping(id = R.id.myCurrentPointsTextView)
	private TextView myCurrentPoints;
	@ViewMapping(id = R.id.nextLevelLackPointsTextView)
	private TextView nextLevelLackPointsTextView;

	@ViewMapping(id = R.id.shenfenRenzhengLayout)
	private LinearLayout shenfenRenzhengLayout;

	@ViewMapping(id = R.id.zhuanyeRenzhengLayout)
	private LinearLayout zhuanyeRenzhengLayout;

	@ViewMapping(id = R.id.pCardItem)
	private LinearLayout pCardItem;

	@ViewMapping(id = R.id.personalGalleryItem)
	private LinearLayout personalGalleryItem;

	@ViewMapping(id = R.id.titleTextView)
	private TextView titleTextView;

	@ViewMapping(id = R.id.backImageView)
	private ImageView backImageView;

	/**
	 * When true, init opens the photo selector as soon as the screen is created, before the
	 * dictionary has loaded.
	 */
	private boolean isShowDialog = false;

	private PhotoSelector mPhotoSelector;

	/**
	 * Set only by a successful dictionary fetch with at least one entry. refreshLayout iterates
	 * it, so refreshLayout must not run before that fetch succeeds; the upload path into
	 * refreshLayout needs a tagged row, so it always comes later.
	 */
	private List<ZhengJian> allZhengjians; //标准证件list

	/**
	 * Tag of the row last tapped; it carries over to onActivityResult, so the upload goes to
	 * whichever row was tapped before the photo selector opened.
	 */
	private ZhengJian currentZhengjian;// 当前证件info

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initTitle and init read the annotated view fields, which no shown code assigns except
		// through this mapping call, so it comes first.
		ViewMappingUtil.mapView(this, this);

		initTitle();

		mPhotoSelector = new PhotoSelector(this);

		init();
	}

	private void initTitle() {
		titleTextView.setText("我的积分");
		backImageView.setOnClickListener(this);
	}

	private void init() {
		pCardItem.setOnClickListener(this);
		personalGalleryItem.setOnClickListener(this);

		if (isShowDialog) {
			mPhotoSelector.show();
		}

		// The dictionary is only requested for a logged-in user because building the rows reads
		// the cached profile; without one no tags are set, so row taps do nothing.
		YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
		if (yuesaoInfo != null) {
			getZhengjianDictionary();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		case R.id.pCardItem:
			currentZhengjian = (ZhengJian) v.getTag();
			// The row has no tag until the dictionary has loaded, so a tap before that is ignored.
			if (currentZhengjian == null) {
				break;
			}
			logger.e("1 itemClick=" + v);
			logger.e("1 currentZhengjian:" + currentZhengjian.toString());
			// Both branches yield the dictionary entry's id: an uploaded entry is the user's own
			// record whose dicGuid points at the dictionary, while an untouched entry is the
			// dictionary item itself, whose guid is that id.
			openBankCardModify(currentZhengjian.isUpLoad() ? currentZhengjian.getDicGuid() : currentZhengjian.getGuid());
			break;
		case R.id.personalGalleryItem:
			currentZhengjian = (ZhengJian) v.getTag();
			if (currentZhengjian == null) {
				break;
			}
			logger.e("2 itemClick=" + v);
			logger.e("2 currentZhengjian:" + currentZhengjian.toString());
			mPhotoSelector.show();
			break;
		// Rows built by addShenfenRenzhengItems and addZhuanyeRenzhengItems get their tag before
		// their listener, so this case has no null check.
		case R.id.point_item:
			currentZhengjian = (ZhengJian) v.getTag();
			logger.e("3 itemClick=" + v);
			logger.e("3 currentZhengjian:" + currentZhengjian.toString());
			mPhotoSelector.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Prefills the edit screen with the bank details stored in the cached profile, or with empty
	 * strings when no one is logged in; the outcome returns through onActivityResult under
	 * REQUEST_CODE_MODIFY_BANKCARD_INFO.
	 */
	private void openBankCardModify(String bankCardZhengjianId) {
		YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
		if (yuesaoInfo != null) {
			Intent intent = BankCardModifyActivity.getStartIntent(this, bankCardZhengjianId,
					yuesaoInfo.getBankUserName(), yuesaoInfo.getBankCardNo(), yuesaoInfo.getBankName());
			startActivityForResult(intent, REQUEST_CODE_MODIFY_BANKCARD_INFO);
		} else {
			Intent intent = BankCardModifyActivity.getStartIntent(this, bankCardZhengjianId, "", "", "");
			startActivityForResult(intent, REQUEST_CODE_MODIFY_BANKCARD_INFO);
		}
	}

	/**
	 * When a card is bound, the returned card fields are written into the cached profile and
	 * persisted, so the next prefill in openBankCardModify shows them. This path dereferences both
	 * the profile and bankCardInfo, so it expects a logged-in user and a non-null card.
	 */
	private void updateBankCardStatus(boolean hasBindBankCard, BankCardInfo bankCardInfo) {
		if (hasBindBankCard) {
			YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
			yuesaoInfo.setBankUserName(bankCardInfo.getPersonName());
			yuesaoInfo.setBankCardNo(bankCardInfo.getBankcardNo());
			yuesaoInfo.setBankName(bankCardInfo.getBankName());
			LoginManager.getInstance().updateLocalYuesaoInfo(getApplicationContext(), yuesaoInfo);

			pcardStatusTextView.setTextColor(Color.BLACK);
			pcardStatusTextView.setText("已填写");
		} else {
			pcardStatusTextView.setTextColor(Color.RED);
			pcardStatusTextView.setText("未填写");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_MODIFY_BANKCARD_INFO:
			// Without RESULT_OK or a result Intent the status text is left unchanged.
			if (resultCode == Activity.RESULT_OK && data != null) {
				boolean hasBindBankCard = data.getBooleanExtra(KEY_BANK_HAS_BIND, false);
				BankCardInfo bankCardInfo = data.getParcelableExtra(KEY_BANK_CARD_INFO);
				updateBankCardStatus(hasBindBankCard, bankCardInfo);
			}
			break;
		default: { // 修改或上传证件相关
			// 不管成功与否，先将dialog hidden
			mPhotoSelector.hidden();

			// A cancelled pick leaves the selector hidden and uploads nothing.
			if (resultCode == Activity.RESULT_OK) {
				// A result under REQUEST_CODE_PHOTO_PICKED only shows a toast; only the other
				// selector codes lead to an upload.
				if (requestCode == Constant.REQUEST_CODE_PHOTO_PICKED) {
					ToastUtil.showShortToast(getApplicationContext(), "no crop photo!");
				} else {
					// A null path leaves the switch here, with no upload and no message.
					String imagePath = mPhotoSelector.getImagePath(requestCode, data);
					if (imagePath == null) {
						break;
					}

					YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());

					// isGallery picks the endpoint; the two upload methods take the profile guid
					// and the image path in opposite orders.
					if (currentZhengjian != null) {
						if (currentZhengjian.isGallery()) { // 上传生活照的请求
							uploadGalleryPhoto(yuesaoInfo.getGuid(), imagePath);
						} else {
							uploadZhengjianPhoto(imagePath, yuesaoInfo.getGuid());
						}
					} else {
						ToastUtil.showShortToast(getApplicationContext(), "invalid intitude ");
					}
				}
			}
		}
			break;
		}
	}

	/**
	 * Shows a loading dialog until the server answers and sends the dictionary entry's id, chosen
	 * the same way as in onClick. Success reloads the profile and redraws the rows; failure shows
	 * a toast built from the failed Result.
	 */
	private void uploadGalleryPhoto(String yuesaoGuid, String path) {
		final Dialog dialog = LoadingHelper.createLoadingDialog(this);
		dialog.show();
		NetManager.getInstance(getApplicationContext()).uploadLifePhoto(path, yuesaoGuid,
				currentZhengjian.isUpLoad() ? currentZhengjian.getDicGuid() : currentZhengjian.getGuid(),
				new Request.OnResponseListener<ZhengJian>() {

					@Override
					public void onSuccess(Result<ZhengJian> result) {
						dialog.dismiss();
						ToastUtil.showLongToast(getApplicationContext(), "上传 生活照 成功！");
						// 成功上传生活照，刷新界面
						refreshYuesaoInfoThenRefreshLayout();
					}

					@Override
					public void onFailed(Result<Object> result) {
						dialog.dismiss();
						ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
					}
				});
	}

	/**
	 * Same flow as uploadGalleryPhoto through the credential upload call; both read
	 * currentZhengjian while building the request, so it must still hold the tapped entry at that
	 * moment.
	 */
	private void uploadZhengjianPhoto(String imagePath, String yuesaoGuid) {
		final Dialog dialog = LoadingHelper.createLoadingDialog(this);
		dialog.show();
		NetManager.getInstance(getApplicationContext()).uploadZhengjianPhoto(imagePath, yuesaoGuid,
				currentZhengjian.isUpLoad() ? currentZhengjian.getDicGuid() : currentZhengjian.getGuid(),
				new Request.OnResponseListener<ZhengJian>() {

					@Override
					public void onSuccess(Result<ZhengJian> result) {
						dialog.dismiss();
						ToastUtil.showLongToast(getApplicationContext(), "上传成功！");
						// 成功上传，刷新界面
						refreshYuesaoInfoThenRefreshLayout();
					}

					@Override
					public void onFailed(Result<Object> result) {
						dialog.dismiss();
						ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
					}
				});
	}

	/**
	 * refreshLayout reads the profile back from LoginManager instead of using the yuesaoInfo
	 * passed to onSuccess; on failure the rows stay as they were and only a toast appears.
	 */
	private void refreshYuesaoInfoThenRefreshLayout() {
		LoginManager.getInstance().updateYuesaoInfo(getApplicationContext(), new LoginManager.UpdateListener() {

			@Override
			public void onSuccess(YuesaoInfo yuesaoInfo) {
				refreshLayout();
			}

			@Override
			public void onFailed() {
				ToastUtil.showLongToast(getApplicationContext(), "刷新失败，请退出重试！");
			}
		});
	}

	/**
	 * The loading dialog is dismissed on every outcome; a missing or empty list leaves
	 * allZhengjians as it was and the rows are not built.
	 */
	private void getZhengjianDictionary() {
		final Dialog dialog = LoadingHelper.createLoadingDialog(this);
		dialog.show();
		NetManager.getInstance(getApplicationContext()).getZhengJianDictionary(
				new Request.OnResponseListener<List<ZhengJian>>() {
					@Override
					public void onSuccess(Result<List<ZhengJian>> result) {
						dialog.dismiss();
						if (result != null && result.getData() != null && result.getData().size() > 0) {
							allZhengjians = result.getData();
							refreshLayout();
						} else {
							ToastUtil.showLongToast(getApplicationContext(), "无法获取到证件列表，请重试！");
						}
					}

					@Override
					public void onFailed(Result<Object> result) {
						dialog.dismiss();
						ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
					}
				});
	}

	/**
	 * Rebuilds every row from allZhengjians and the cached profile, so it can run again after each
	 * upload; the profile must be non-null here.
	 */
	private void refreshLayout() {
		YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
		// 当前积分和距离下一等级还差的积分的变化

		myCurrentPoints.setText(Html.fromHtml("当前积分：<font color='red' >" + yuesaoInfo.getCredentialScore() + "分</font>"));
		nextLevelLackPointsTextView.setText(Html.fromHtml("距离下一等级还差 " + "<font color='red'>"
				+ yuesaoInfo.getLastLevelScore() + "分</font>"));

		// Built fresh on each call, so removing the bank card and album entries below does not
		// touch allZhengjians.
		List<ZhengJian> shenfenRenzhengList = getShenfenRenzhengList(allZhengjians);

		// 银行卡item
		ZhengJian bankcardSzhengjian = getZhengjianByName(shenfenRenzhengList, "银行卡");
		// The bank card and album entries are found by exact name, shown in their fixed rows, and
		// removed from the identity list so they are not drawn again among the generic rows; a
		// missing name hides its fixed row.
		if (bankcardSzhengjian != null) {
			pCardItem.setVisibility(View.VISIBLE);
			pcardLabel.setText(bankcardSzhengjian.getScore() + "分");
			pcardStatusTextView.setText(bankcardSzhengjian.getStatus(getApplicationContext()));

			pCardItem.setTag(bankcardSzhengjian); // 设置bankcardZhengjian给item
			// 移除证件列表中的银行卡证件
			shenfenRenzhengList.remove(bankcardSzhengjian);
		} else {
			pCardItem.setVisibility(View.GONE);
		}

		// 相册item
		ZhengJian galleryZhengjian = getZhengjianByName(shenfenRenzhengList, "相册");
		if (galleryZhengjian != null) {
			personalGalleryItem.setVisibility(View.VISIBLE);
			galleryLabel.setText(galleryZhengjian.getScore() + "分");
			galleryStatusTextView.setText(galleryZhengjian.getStatus(getApplicationContext()));
			personalGalleryItem.setTag(galleryZhengjian);

			// 移除证件列表中的相册证件
			shenfenRenzhengList.remove(galleryZhengjian);
		} else {
			personalGalleryItem.setVisibility(View.GONE);
		}

		// 身份认证列表
		addShenfenRenzhengItems(shenfenRenzhengList);

		// 专业认证列表
		List<ZhengJian> zhuanyeRenzhengList = getZhuanyeRenzhengList(allZhengjians);
		// Built from allZhengjians directly, not from the trimmed identity list.
		addZhuanyeRenzhengItems(zhuanyeRenzhengList);
	}

	/**
	 * Returns the first entry whose name equals the argument exactly, or null when none matches;
	 * equals is called on the argument, so an entry with a null name is skipped.
	 */
	private ZhengJian getZhengjianByName(List<ZhengJian> standardZhengJians, String name) {
		ZhengJian zhengJian = null;
		for (ZhengJian zhengjian : standardZhengJians) {
			if (name.equals(zhengjian.getName())) {
				zhengJian = zhengjian;
				break;
			}
		}
		return zhengJian;
	}

	private void addShenfenRenzhengItems(List<ZhengJian> zhengjianList) {
		// Clearing first keeps repeated refreshes from stacking duplicate rows; each inflated row
		// gets its ZhengJian as the tag of its point_item view, which onClick reads.
		shenfenRenzhengLayout.removeAllViews();
		for (ZhengJian zhengjian : zhengjianList) {

			View item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_point_item, null);
			View contentView = item.findViewById(R.id.point_item);
			contentView.setTag(zhengjian);
			logger.e("item=" + contentView + ";zhengjian=" + zhengjian);
			contentView.setOnClickListener(this);

			TextView point_label = (TextView) item.findViewById(R.id.point_label);
			TextView pointNameTextView = (TextView) item.findViewById(R.id.point_name);
			TextView point_status = (TextView) item.findViewById(R.id.point_status);

			pointNameTextView.setText(zhengjian.getName());
			point_label.setText(zhengjian.getScore() + "分");
			point_status.setText(zhengjian.getStatus(getApplicationContext()));
			logger.e("status=" + zhengjian.getStatus(getApplicationContext()) + ";zhengjian="
					+ zhengjian.toString());

			shenfenRenzhengLayout.addView(item);
		}
	}

	/**
	 * Same row building as addShenfenRenzhengItems, for the professional container and without the
	 * logging.
	 */
	private void addZhuanyeRenzhengItems(List<ZhengJian> zhengjianList) {
		zhuanyeRenzhengLayout.removeAllViews();
		for (ZhengJian zhengjian : zhengjianList) {

			View item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_point_item, null);
			View contentView = item.findViewById(R.id.point_item);
			contentView.setTag(zhengjian);
			contentView.setOnClickListener(this);

			TextView point_label = (TextView) item.findViewById(R.id.point_label);
			TextView pointNameTextView = (TextView) item.findViewById(R.id.point_name);
			TextView point_status = (TextView) item.findViewById(R.id.point_status);

			pointNameTextView.setText(zhengjian.getName());
			point_label.setText(zhengjian.getScore() + "分");
			point_status.setText(zhengjian.getStatus(getApplicationContext()));

			zhuanyeRenzhengLayout.addView(item);
		}
	}

	/**
	 * 获取身份认证的列表
	 * 
	 * @param allZhengjian
	 * @return List<ZhengJian>
	 */
	private List<ZhengJian> getShenfenRenzhengList(List<ZhengJian> allZhengjian) {
		// Merges the dictionary with the stored credentials: for each identity entry, a stored
		// record whose dicGuid equals the entry's guid replaces it and is flagged as uploaded.
		// Example: dictionary [A guid g1, B guid g2] and stored [r dicGuid g2] give [A, r] with r
		// flagged. Order and count follow the dictionary, stored records with no match are left
		// out, and a null credentials list keeps every dictionary entry. The profile must be
		// non-null.
		YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());

		List<ZhengJian> shenfenRenzhengListHads = yuesaoInfo.getCredentials();
		List<ZhengJian> shenfenList = new ArrayList<ZhengJian>();
		for (ZhengJian czhengjian : allZhengjian) {
			if (czhengjian.isShenfenRenZheng()) {
				if (shenfenRenzhengListHads != null) {
					for (ZhengJian hadZhengjian : shenfenRenzhengListHads) {
						if (czhengjian.getGuid().equals(hadZhengjian.getDicGuid())) {
							hadZhengjian.setIsUpLoad(true);
							czhengjian = hadZhengjian;
							break;
						}
					}
				}
				shenfenList.add(czhengjian);
			}
		}
		return shenfenList;
	}

	/**
	 * 获取专业认证的列表
	 * 
	 * @param allZhengjian
	 * @return List<ZhengJian>
	 */
	private List<ZhengJian> getZhuanyeRenzhengList(List<ZhengJian> allZhengjian) {
		// Same merge as getShenfenRenzhengList, filtered by isZhuanyeRenzheng instead.
		YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());

		List<ZhengJian> zhuanyeRenzhengListHads = yuesaoInfo.getCredentials();
		List<ZhengJian> zhuanyeList = new ArrayList<ZhengJian>();
		for (ZhengJian czhengjian : allZhengjian) {
			if (czhengjian.isZhuanyeRenzheng()) {
				if (zhuanyeRenzhengListHads != null) {
					for (ZhengJian hadZhengjian : zhuanyeRenzhengListHads) {
						if (czhengjian.getGuid().equals(hadZhengjian.getDicGuid())) {
							hadZhengjian.setIsUpLoad(true);
							czhengjian = hadZhengjian;
							break;
						}
					}
				}
				zhuanyeList.add(czhengjian);
			}
		}
		return zhuanyeList;
	}

	/**
	 * @param czhengjian
	 * @return boolean 是否已经上传过任何证件
	 */
	private boolean hasThis(ZhengJian czhengjian) {
		// The argument is not consulted: the result is true when the cached profile lists at least
		// one credential, and false for a missing profile or a null or empty list.
		YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
		boolean hasUploadZhengjian = false;
		if (yuesaoInfo != null) {
			List<ZhengJian> zhengjianYuesaoHad = yuesaoInfo.getCredentials();
			if (zhengjianYuesaoHad != null && zhengjianYuesaoHad.size() > 0) {
				hasUploadZhengjian = true;
			}
		}
		return hasUploadZhengjian;
	}
}
