/*
 * Drives the home tab: one index request fills a banner, a column grid, a list of DoctorSaid items
 * and a list of doctors, and taps on these lead to navigation, payment prompts or playback.
 * Starting a DoctorSaid from the list or the player button first clears and refills the local
 * playlist table from the adapter in reversed order, then hands a course id to PlayerService. A
 * follow toggle calls the server, restyles the tapped row and posts an event on MessageBus, which
 * onRxBusEvent also receives to update the Doctor model. Bus events from the player, recorder and
 * network gate the pay and mobile-data dialogs.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.event.bus.MessageBus;
import com.event.bus.Subscribe;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Doctor;
import com.lansano.app.android.huijiayi.model.DoctorFollow;
import com.lansano.app.android.huijiayi.model.DoctorIndexList;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.model.Goods;
import com.lansano.app.android.huijiayi.model.Index;
import com.lansano.app.android.huijiayi.model.PlayList;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.ui.HuiJiaYiWebViewActivity;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorDetailActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.lansano.app.android.huijiayi.ui.pay.PayActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.util2.GlideImageLoader;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.lansano.app.android.huijiayi.view.CommonDialog;
import com.lansano.app.android.huijiayi.view.HuiJiaYiGridView;
import com.lansano.app.android.huijiayi.view.HuiJiaYiListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import rx.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

	@BindView(R.id.fragment_home_swipe_refresh)
	SwipeRefreshLayout mSwipeRefresh;
	@BindView(R.id.fragment_home_constraint)
	ConstraintLayout mConstraintLayout;
	@BindView(R.id.fragment_home_banner)
	Banner mBanner;
	@BindView(R.id.fragment_home_grid_disease)
	HuiJiaYiGridView mGridDisease;
	@BindView(R.id.fragment_home_list_doctor_said)
	HuiJiaYiListView mListDoctorSaid;
	@BindView(R.id.fragment_home_list_doctor_column)
	HuiJiaYiListView mListDoctorColumn;
	@BindView(R.id.fragment_home_button_player)
	ImageButton mButtonPlayer;

	/**
	 * All three adapters stay null until the first successful index response; later responses
	 * reuse them through replaceAll, so item click listeners are attached only once.
	 */
	private DiseaseAdapter diseaseAdapter;
	private DoctorSaidAdapter doctorSaidAdapter;
	private DoctorColumnAdapter doctorColumnAdapter;
	private List<Index.Data.Column> columnList;
	/**
	 * Course id most recently handed to PlayerService; playCourse and the mobile-data dialog both
	 * read it, and it stays null until a DoctorSaid has been started.
	 */
	private String playCourseId;
	/**
	 * Next doctor page for the refresh link: starts at 1, becomes 2 after an index whose doctor
	 * list has more, then rises with each loadMoreDoctors call and wraps to 1 when the server
	 * reports no more.
	 */
	private int pageNumber = 1;
	/**
	 * Set from bus codes 17 and 23 when the message equals status_open; either one suppresses the
	 * mobile-network dialog, and isPlayerOpen alone suppresses the code-16 pay dialog.
	 */
	private boolean isPlayerOpen, isRecordOpen;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	/**
	 * Registers with MessageBus, which onDestroy undoes, wires pull-to-refresh and starts the
	 * first index load.
	 */
	@Override
	protected void lazyLoad() {
		MessageBus.get().register(this);
		mSwipeRefresh.setOnRefreshListener(this);
		AppUtils.setRefreshColors(mSwipeRefresh, application);
		loadIndex();
	}

	/**
	 * Fetches the home payload and rebuilds every section from it; the first load and each
	 * pull-to-refresh both come through here.
	 */
	private void loadIndex() {
		Observable<Index> observable;
		// Logged-in users send signed params and retry through AppUtils.retryOnTokenError; guests
		// call the unsigned service index.
		if (application.isLogin) {
			android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
			AppUtils.putSignedParams(params, application);
			observable = dataManager.getApi().fetchIndexWithParams(params).retryWhen(AppUtils.retryOnTokenError(getActivity(), params));
		} else {
			observable = dataManager.getApi().fetchServiceIndex();
		}
		// Work runs on the io scheduler and results arrive on the main thread; the spinner shows
		// from subscription until completion or error, and results after the fragment's DESTROY
		// event are dropped.
		observable.compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
			@Override
			public void call() {
				AppUtils.startRefreshing(mSwipeRefresh);
			}
		}).doOnTerminate(new rx.functions.Action0() {
			@Override
			public void call() {
				AppUtils.stopRefreshing(mSwipeRefresh);
			}
		}).subscribe(new rx.functions.Action1<Index>() {
			@Override
			public void call(Index index) {
				// A non-zero errorCode leaves every section with its old content and only shows
				// the model error.
				if (index.errorCode == 0) {
					if (mConstraintLayout.getVisibility() == View.GONE) {
						mConstraintLayout.setVisibility(View.VISIBLE);
					}
					Index.Data mData = index.mData;
					initBanner(mData.mImgList);
					columnList = mData.mColumnList;
					if (diseaseAdapter == null) {
						diseaseAdapter = new DiseaseAdapter(getActivity());
						diseaseAdapter.addAll(columnList);
						mGridDisease.setAdapter(diseaseAdapter);
						mGridDisease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Index.Data.Column column = diseaseAdapter.getItem(position);
								if (column != null) {
									DoctorListActivity.startWithId(getActivity(), column.mId);
								}
							}
						});
					} else {
						diseaseAdapter.replaceAll(columnList);
					}
					// Tapping a DoctorSaid rebuilds the playlist from the whole list, then either
					// plays the tapped course or asks the user to pay for it.
					if (doctorSaidAdapter == null) {
						doctorSaidAdapter = new DoctorSaidAdapter(getActivity());
						doctorSaidAdapter.addAll(mData.mDoctorSaidList);
						mListDoctorSaid.setAdapter(doctorSaidAdapter);
						mListDoctorSaid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								final DoctorSaid doctorSaid = doctorSaidAdapter.getItem(position);
								if (doctorSaid != null) {
									// take(1) reads the count once and handles it on the main
									// thread, so the delete and inserts below run after the
									// current count is known.
									database.createQuery("playlist", "SELECT COUNT(_id) as item_count FROM playlist").mapToOne(PlayList.MAPPER_COUNT).take(1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
											.subscribe(new rx.functions.Action1<Integer>() {
										@Override
										public void call(Integer integer) {
											// An empty table is left alone; otherwise every
											// existing row is removed so the playlist mirrors
											// exactly the items now shown.
											if (integer > 0) {
												database.execute("DELETE FROM playlist");
											}
											// A fixed-size list of the adapter's length receives a
											// copy, so reversing it leaves the adapter order
											// untouched; Collections.copy needs a destination at
											// least as long as the source.
											DoctorSaid[] doctorSaids = new DoctorSaid[doctorSaidAdapter.getCount()];
											List<DoctorSaid> copyList = Arrays.asList(doctorSaids);
											Collections.copy(copyList, doctorSaidAdapter.getItems());
											Collections.reverse(copyList); //逆转
											// Rows go in last item first, so for items A, B, C the
											// table receives C, B, A, each stamped with the
											// current time. Course ids must parse as integers, an
											// empty doctor id is stored as 0, and free items get
											// an empty price.
											for (DoctorSaid said : copyList) {
												android.content.ContentValues playList = new PlayList.Builder().id(Integer.parseInt(said.mCourseId))
														.doctorId(TextUtils.isEmpty(said.mDoctorId) ? 0 : Integer.parseInt(said.mDoctorId))
														.subject(said.mSubject).face(said.mFace)
														.url(said.mFileUrl).isFree(said.mIsFree == 1).isBuy(said.mHasBuy).price(said.mIsFree == 0 ? said.mPrice : "")
														.lastPlayTime(System.currentTimeMillis()).build();
												database.insert("playlist", playList);
											}
											// Free or already bought items are marked selected and
											// sent to the player; others only open the pay dialog,
											// leaving the freshly written playlist in place.
											if (doctorSaid.mIsFree == 1 || doctorSaid.mHasBuy) {
												doctorSaidAdapter.setSelectedCourseId(doctorSaid.mCourseId);
												doctorSaidAdapter.notifyDataSetChanged();
												playCourseId = doctorSaid.mCourseId;
												playCourse();
											} else {
												showPayDialog(doctorSaid);
											}
										}
									});
								}
							}
						});
					} else {
						doctorSaidAdapter.replaceAll(mData.mDoctorSaidList);
					}
					if (doctorColumnAdapter == null) {
						doctorColumnAdapter = new DoctorColumnAdapter(getActivity(), doctorFollowListener);
						doctorColumnAdapter.addAll(mData.mDoctorList.mList);
						mListDoctorColumn.setAdapter(doctorColumnAdapter);
						mListDoctorColumn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Doctor doctor = doctorColumnAdapter.getItem(position);
								if (doctor != null) {
									DoctorDetailActivity.start(getActivity(), doctor.mDoctorId);
								}
							}
						});
					} else {
						doctorColumnAdapter.replaceAll(mData.mDoctorList.mList);
					}	
					// Only a true hasMore moves the page cursor to 2; otherwise pageNumber keeps
					// its current value.
					if (mData.mDoctorList.mHasMore) {
						pageNumber = 2;
					}
				} else {
					AppUtils.showModelError(index);
				}
			}
		}, new rx.functions.Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				ErrorHandler.handleError(throwable, application);
			}
		});
	}

	private void playCourse() {
		PlayerService.play(getActivity(), playCourseId, true);
	}

	@OnClick({R.id.fragment_home_text_refresh, R.id.fragment_home_text_all_experts})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fragment_home_text_refresh:
				loadMoreDoctors();
				break;
			case R.id.fragment_home_text_all_experts:
				DoctorListActivity.start(getActivity());
				break;
			default:
				break;
		}
	}

	/**
	 * Gives the floating player button a press effect and, on release, plays the selected course
	 * from a rebuilt playlist. Returning false leaves the event to the button's own handling.
	 */
	@OnTouch(R.id.fragment_home_button_player)
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release or cancel scales back from 90% to full size around the centre in 200 ms,
				// undoing the shrink that fillAfter kept from ACTION_DOWN.
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setFillAfter(true);
				scaleAnimation.setDuration(200);
				// Only a real release attaches the playback listener; a cancelled gesture just
				// restores the size.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// At animation start the first list item becomes the selection if it
							// is free or bought; otherwise the pay dialog opens and any earlier
							// selection stays.
							if (doctorSaidAdapter.getItems().size() > 0) {
								DoctorSaid doctorSaid = doctorSaidAdapter.getItems().get(0);
								if (doctorSaid != null) {
									if (doctorSaid.mIsFree == 1 || doctorSaid.mHasBuy) {
										doctorSaidAdapter.setSelectedCourseId(doctorSaid.mCourseId);
										doctorSaidAdapter.notifyDataSetChanged();
									} else {
										showPayDialog(doctorSaid);
									}
								}
							}
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// At animation end the playlist is rebuilt as in the list tap handler,
							// and the inserted row whose id matches the adapter's selected course
							// id is played.
							database.createQuery("playlist", "SELECT COUNT(_id) as item_count FROM playlist").mapToOne(PlayList.MAPPER_COUNT).take(1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
									.subscribe(new rx.functions.Action1<Integer>() {
								@Override
								public void call(Integer integer) {
									if (integer > 0) {
										database.execute("DELETE FROM playlist");
									}
									DoctorSaid[] doctorSaids = new DoctorSaid[doctorSaidAdapter.getCount()];
									List<DoctorSaid> copyList = Arrays.asList(doctorSaids);
									Collections.copy(copyList, doctorSaidAdapter.getItems());
									Collections.reverse(copyList); //逆转
									for (DoctorSaid said : copyList) {
										android.content.ContentValues playList = new PlayList.Builder().id(Integer.parseInt(said.mCourseId))
												.doctorId(TextUtils.isEmpty(said.mDoctorId) ? 0 : Integer.parseInt(said.mDoctorId))
												.subject(said.mSubject).face(said.mFace)
												.url(said.mFileUrl).isFree(said.mIsFree == 1).isBuy(said.mHasBuy).price(said.mIsFree == 0 ? said.mPrice : "")
												.lastPlayTime(System.currentTimeMillis()).build();
										database.insert("playlist", playList);
										// Playback is requested inside the loop right after the
										// matching row is inserted, so later rows are written
										// after the player call; when the selected id matches no
										// row, nothing plays.
										if (TextUtils.equals(said.mCourseId, doctorSaidAdapter.getSelectedCourseId())) {
											playCourseId = said.mCourseId;
											playCourse();
										}
									}
								}
							});
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
				}
				mButtonPlayer.startAnimation(scaleAnimation);
				break;
			case MotionEvent.ACTION_DOWN:
				ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation1.setFillAfter(true);
				scaleAnimation1.setDuration(200);
				mButtonPlayer.startAnimation(scaleAnimation1);
				break;
		}
		return false;
	}

	/**
	 * Fetches the page at pageNumber and replaces the doctor rows rather than appending, so the
	 * refresh link cycles through pages. Example: after an index with more pages, taps load page
	 * 2, then 3; if page 3 has no more, pageNumber returns to 1 and the next tap shows page 1.
	 */
	private void loadMoreDoctors() {
		Map<String, Object> params = new android.support.v4.util.ArrayMap<>();
		AppUtils.putSignedParams(params, application);
		params.put("page", pageNumber);
		dataManager.getApi().listDoctorIndex(params).retryWhen(AppUtils.retryOnTokenError(getActivity(), params)).compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
				.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DoctorIndexList>() {
            @Override
            public void call(DoctorIndexList doctorIndexList) {
                if (doctorIndexList.errorCode == 0) {
                    doctorColumnAdapter.replaceAll(doctorIndexList.mData.mDoctorList.mList);
					if (doctorIndexList.mData.mDoctorList.mHasMore) {
						pageNumber++;
					} else {
						pageNumber = 1;
					}
                } else {
                    AppUtils.showModelError(doctorIndexList);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				ErrorHandler.handleError(throwable, application);
			}
		});
	}

	/**
	 * Guests are sent to login; signed-in users trigger the follow request with the row's button,
	 * fans label and current count.
	 */
	private final DoctorColumnAdapter.OnFollowClickListener doctorFollowListener = new DoctorColumnAdapter.OnFollowClickListener() {
		@Override
		public void onFollowClick(int doctorId, RoundTextView button, TextView fansText, int fansCount) {
			if (application.isLogin) {
				followDoctor(doctorId, button, fansText, fansCount);
			} else {
				LoginActivity.start(getActivity());
			}
		}
	};

	/**
	 * Toggles following on the server; the response gives the resulting state, and the tapped
	 * row's button and fans label are restyled to match.
	 */
	private void followDoctor(final int doctorId, final RoundTextView button, final TextView fansText, final int fansCount) {
		Map<String, Object> params = new android.support.v4.util.ArrayMap<>();
		AppUtils.putSignedParams(params, application);
		params.put("doctor_id", doctorId);
		dataManager.getApi().fetchDoctorFollow(params).retryWhen(AppUtils.retryOnTokenError(getActivity(), params))
				.compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DoctorFollow>() {
			@Override
			public void call(DoctorFollow doctorFollow) {
				if (doctorFollow.errorCode == 0) {
					RoundViewDelegate delegate = button.getDelegate();
					// Follow shows the passed count plus one, so 10 becomes 11; unfollow shows the
					// passed count as it is.
					int newFansCount = fansCount;
					int eventCode = 0;
					if (doctorFollow.mData.mIsFollow) {
						eventCode = 32;
						newFansCount ++;
						int color = ContextCompat.getColor(application, R.color.clr_text8);
						delegate.setStrokeColor(color);
						button.setTextColor(color);
						button.setText("已关注");
					} else {
						eventCode = 33;
						int color = ContextCompat.getColor(application, R.color.blue);
						delegate.setStrokeColor(color);
						button.setTextColor(color);
						button.setText("加关注");
					}
					fansText.setText(String.valueOf(newFansCount));
					// Posts code 32 for follow or 33 for unfollow with the doctor id as message;
					// onRxBusEvent here also receives it and updates the matching Doctor model.
					MessageBus.get().post(new RxBusData.Builder().code(eventCode).message(String.valueOf(doctorId)).build());
				} else {
					AppUtils.showModelError(doctorFollow);
				}
			}
		}, new rx.functions.Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				ErrorHandler.handleError(throwable, application);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadIndex();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageBus.get().unregister(this);
	}

	@Subscribe
	public void onRxBusEvent(RxBusData data) {
		int code = data.code;
		// Codes 18, 4 and 5 carry a course id that becomes the highlighted item, once the adapter
		// exists.
		if (18 == code
				|| 4 == code
				|| 5 == code) {
			if (doctorSaidAdapter != null) {
				doctorSaidAdapter.setSelectedCourseId(data.message);
				doctorSaidAdapter.notifyDataSetChanged();
			}
		} else if (17 == code) {
			isPlayerOpen = TextUtils.equals("status_open", data.message);
		} else if (23 == code) {
			isRecordOpen = TextUtils.equals("status_open", data.message);
		} else if (16 == code) {
			if (!isPlayerOpen) {
				showPayDialog((DoctorSaid) data.object);
			}
		} else if ((32 == code || 33 == code) && doctorColumnAdapter != null) {
			String doctorId = data.message;
			int position = -1;
			for (Doctor doctor : doctorColumnAdapter.getItems()) {
				if (TextUtils.equals(String.valueOf(doctor.mDoctorId), doctorId)) {
					position = doctorColumnAdapter.getItems().indexOf(doctor);
					break;
				}
			}
			if (position != -1) {
				Doctor doctor = doctorColumnAdapter.getItems().get(position);
				doctor.mIsFollow = 32 == code;
				doctor.mFansNum = doctor.mIsFollow ? doctor.mFansNum + 1 : doctor.mFansNum - 1;
				doctorColumnAdapter.notifyDataSetChanged();
			}
		}
	}

	@Subscribe
	public void onNetworkChanged(Integer networkType) {
		if (!isPlayerOpen && !isRecordOpen) {
			// On mobile data the highlighted item is cleared and the user is asked whether to play
			// over mobile data.
			if (Constants.NETWORK_MOBILE.equals(networkType)) {
				if (doctorSaidAdapter != null) { // it exists once the index has loaded
					doctorSaidAdapter.setSelectedCourseId(""); //清除正在播放的标记
					doctorSaidAdapter.notifyDataSetChanged();
				}
				new CommonDialog.Builder(getActivity())
						.setMessage("当前无WiFi, 是否允许用流量播放？")
						.setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								HuiJiaYiApplication.showToast(getString(R.string.allow_mobile_hint));
								PreferenceHelper.putValue(application, "allow_mobile", true);
								// Allowing stores allow_mobile as true in preferences and replays
								// playCourseId, the course last handed to the player.
								playCourse();
								dialog.dismiss();
							}
						})
						.setNegativeListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create().show();
			}
		}
	}

	/**
	 * Offers to buy one DoctorSaid, showing its price formatted with the China locale; confirming
	 * goes to goToPay.
	 */
	private void showPayDialog(final DoctorSaid doctorSaid) {
		new CommonDialog.Builder(getActivity())
				.setMessage(String.format(Locale.CHINA, "%1$s元立即收听本篇医说", doctorSaid.mPrice))
				.setPositiveButton("去付款", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToPay(doctorSaid);
						dialog.dismiss();
					}
				})
				.setNegativeListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	/**
	 * Guests go to login; signed-in users open PayActivity with a one-item order for this course
	 * at its price. A null item does nothing.
	 */
	private void goToPay(DoctorSaid doctorSaid) {
		if (application.isLogin) {
			if (doctorSaid != null) {
				ArrayList<Goods> goodsList = new ArrayList<Goods>();
				Goods goods = new Goods();
				goods.goods_id = doctorSaid.mCourseId;
				goods.num = "1";
				goodsList.add(goods);
				PayActivity.start(getActivity(), doctorSaid.mPrice, doctorSaid.mCourseId, goodsList);
			}
		} else {
			LoginActivity.start(getActivity());
		}
	}

	/**
	 * 初始化Banner
	 */
	private void initBanner(final List<Index.Data.ImgList> imgList) {
		// Image urls keep the order of imgList, so a banner position indexes straight back into it
		// in the click handler.
		List<String> imgStringList = new ArrayList<>();
		for (Index.Data.ImgList imgItem : imgList) {
			imgStringList.add(imgItem.mImg);
		}
		//设置banner样式
		mBanner.setBannerStyle(1);
		//设置图片加载器
		mBanner.setImageLoader(new GlideImageLoader());
		//设置图片集合
		mBanner.setImages(imgStringList);
		//设置轮播时间
		mBanner.setDelayTime(5000);
		//设置指示器位置（当banner模式中有指示器时）
		mBanner.setIndicatorGravity(6);
		//设置点击事件
		mBanner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				Index.Data.ImgList imgItem = imgList.get(position);
				if (imgItem != null) {
					//type  0外链，1专家页面，2医说详情页，3爱心筹下载
					switch (imgItem.mType) {
						case 0:
							// Type 0 opens only non-empty links beginning with http, which also
							// admits https; other links are ignored.
							if (!TextUtils.isEmpty(imgItem.mLink) && imgItem.mLink.startsWith("http")) {
								HuiJiaYiWebViewActivity.start(getActivity(), imgItem.mLink);
							}
							break;
						case 1:
							DoctorDetailActivity.start(getActivity(), imgItem.mObjectId);
							break;
						case 2:
							DoctorSaidDetailActivity.start(getActivity(), String.valueOf(imgItem.mObjectId));
							break;
						case 3:
							// Type 3 checks whether another app is installed and offers either to
							// open it or to install it.
							if (AppUtils.isAixinchouInstalled(getActivity())) {
								showInstallDialog("您已安装爱心筹，直接打开？", "打开", true);
							} else {
								showInstallDialog("您还未安装爱心筹，前去安装？", "安装", false);
							}
							break;
					}
				}
			}
		});
		//开始加载
		mBanner.start();
	}

	/**
	 * 显示安装对话框
	 */
	private void showInstallDialog(String message, String positiveText, final boolean launchApp) {
		new CommonDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// launchApp true opens the other app through its launch intent; false
						// sends the user to the store through AppUtils.gotoMarket.
						if (launchApp) {
							Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.lansano.app.android.aixinchou");
							startActivity(intent);
						} else {
							AppUtils.gotoMarket(getActivity());
						}
					}
				})
				.setNegativeListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	@Override
	public void onStart() {
		//开始轮播
		super.onStart();
		// Autoplay resumes only when the banner view is bound; onStop pauses it under the same
		// check.
		if (mBanner != null) {
			mBanner.startAutoPlay();
		}
	}

	@Override
	public void onStop() {
		//结束轮播
		super.onStop();
		if (mBanner != null) {
			mBanner.stopAutoPlay();
		}
	}
}
