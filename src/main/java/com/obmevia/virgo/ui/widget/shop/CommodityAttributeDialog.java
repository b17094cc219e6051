/*
 * Bottom-sheet dialog for picking a product's attribute values and quantity, then confirming,
 * adding to the cart or buying now. setProduct builds one selection view per attribute that has
 * values. Each choice comes back through onAttrValChosen or onAttrValReselected, which refresh the
 * summary text, resolve the sku from the full set of chosen value ids and update which other
 * values stay selectable. Cart requests go through ShopCartPresenter, which reports back via the
 * ShoppingCartView callbacks, while buy-now passes the sku and quantity to OrderConfirmActivity as
 * JSON. The cmd given at construction decides which buttons show and what confirm does.
 */
package com.obmevia.virgo.ui.widget.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.shop.OrderCommodityWrap;
import com.obmevia.virgo.model.shop.Product;
import com.obmevia.virgo.model.shop.ProductAttrName;
import com.obmevia.virgo.model.shop.ProductAttrVal;
import com.obmevia.virgo.model.shop.ProductSkuInfo;
import com.obmevia.virgo.model.shop.ShoppingCart;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.shop.OrderConfirmActivity;
import com.obmevia.virgo.ui.adapter.shop.ShopCartAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.AppHelper;
import com.bumptech.glide.Glide;
import app.ui.adapter.JsonUtils;
import app.ui.adapter.ShopCartPresenter;
import app.ui.adapter.ShoppingCartView;

/**
 * 商品属性窗口
 */
public class CommodityAttributeDialog extends Dialog implements View.OnClickListener, ProductAttrSelectView.OnAttrValItemChosenListener, ShoppingCartView {

	private static final String TAG = CommodityAttributeDialog.class.getSimpleName();
	private CMD cmd = CMD.CHOOSE;//选择，加入购物车，立即购买?
	/**
	 * Stays null until every attribute has a selection that maps to a known sku; addToCart and
	 * buyNow refuse to proceed while it is null.
	 */
	private ProductSkuInfo skuInfo = null;
	private Context context;
	private ImageView productImage;
	private TextView nameView;
	private TextView priceView;
	private TextView unitView;
	private View decreaseBtn;
	private View increaseBtn;
	private TextView quantityView;
	private TextView chooseTipView;
	private View closeView;
	private Button confirmBtn;
	private ViewGroup btnLayout;
	private Button addToCartBtn;
	private Button buyNowBtn;
	private LinearLayout attrValLayout;
	private Product product;
	private List<ProductAttrSelectView> attrViews;
	private ShopCartPresenter presenter;

	/**
	 * Pins the window to the bottom edge at full screen width and half the screen height;
	 * buildAttrViews may later raise it to two thirds. initViews runs after setContentView because
	 * it finds its views in that layout.
	 */
	public CommodityAttributeDialog(Context context, int layout, int theme, CMD cmd) {
		super(context, theme);
		this.cmd = cmd;
		this.context = context;
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = d.widthPixels;
		lp.height = d.heightPixels / 2;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.AnimBottom);
		initViews();
		presenter = new ShopCartPresenter(this);
	}

	public CommodityAttributeDialog(Context context, CMD cmd) {
		this(context, R.layout.product_attr_select_layout, R.style.MyDialog, cmd);
	}

	private void initViews() {
		productImage = (ImageView) findViewById(R.id.pic);
		nameView = (TextView) findViewById(R.id.name);
		priceView = (TextView) findViewById(R.id.price);
		unitView = (TextView) findViewById(R.id.unit);
		decreaseBtn = findViewById(R.id.decrease_btn);
		increaseBtn = findViewById(R.id.increase_btn);
		quantityView = (TextView) findViewById(R.id.quantity_value);
		chooseTipView = (TextView) findViewById(R.id.choose_tip);
		closeView = findViewById(R.id.close);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		btnLayout = (ViewGroup) findViewById(R.id.btn_ll);
		addToCartBtn = (Button) findViewById(R.id.add_to_cart);
		buyNowBtn = (Button) findViewById(R.id.buy_it_now);
		attrValLayout = (LinearLayout) findViewById(R.id.attr_val_ll);
		decreaseBtn.setOnClickListener(this);
		increaseBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		closeView.setOnClickListener(this);
		addToCartBtn.setOnClickListener(this);
		buyNowBtn.setOnClickListener(this);
		updateButtonVisibility();
	}

	/**
	 * 设置商品
	 *
	 * @param p       商品
	 * @param sku     sku
	 * @param quality 选中数量
	 */
	public void setProduct(Product p, ProductSkuInfo sku, int quality) {
		// Only a non-null product is applied. Attribute views are built before the summary text is
		// drawn. A given sku restores its discount price and reselects its values and quantity;
		// without one, the product's base price is shown.
		if (p != null) {
			product = p;
			nameView.setText(p.getProductInfo().getName());
			buildAttrViews();
			updateChosenText();
			if (sku != null) {//恢复之前的选择
				AppHelper.setPriceText(priceView, sku.getDiscountPrice(), unitView, product.getProductInfo().getCurrency(), false);
				skuInfo = sku;
				applySku(sku, quality);
			} else {
				AppHelper.setPriceText(priceView, product.getProductInfo().getPrice(), unitView, product.getProductInfo().getCurrency(), false);
			}
		}
	}

	/**
	 * 创建商品属性选择视图
	 *
	 */
	private void buildAttrViews() {
		if (product != null) {
			List<ProductAttrName> attrNames = product.getAttrNameList();
			if (attrNames != null && !attrNames.isEmpty()) {
				attrViews = new ArrayList<>();
				for (ProductAttrName p : attrNames) {
					List<ProductAttrVal> valList = product.getInitedAttrVal(p);
					// Attributes with no initialised values get no view, so attrViews can be
					// shorter than the name list and stays empty, not null, when none qualify.
					if (valList != null && !valList.isEmpty()) {
						ProductAttrSelectView view = new ProductAttrSelectView(context);
						attrViews.add(view);
						view.setOnAttrValItemChosenListener(this);
						ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
								ViewGroup.MarginLayoutParams.MATCH_PARENT,
								ViewGroup.MarginLayoutParams.WRAP_CONTENT);
						view.setLayoutParams(mp);
						attrValLayout.addView(view);
						view.setProductAttrName(p.getAttrName(), p.getIsVisible() == 1, valList);
					}
				}
				// With more than one attribute view the window grows to two thirds of the screen
				// height, so a 1920 px screen gives 1280 px instead of 960 px.
				Window window = getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				DisplayMetrics d = context.getResources().getDisplayMetrics();
				lp.width = d.widthPixels;
				lp.height = attrViews.size() > 1 ? 2*d.heightPixels / 3 : d.heightPixels / 2;//属性大于1个，拔高
				window.setAttributes(lp);
			}
		}
	}

	private void applySku(ProductSkuInfo sku, int quality) {
		// Restores nothing unless the sku is set, the quantity is at least 1 and attribute views
		// exist. Every id parsed from the sku's attribute symbol is offered to every view, and the
		// quantity is applied only when that id list is non-empty.
		if (sku != null && quality >= 1 && (attrViews != null && !attrViews.isEmpty())) {
			List<Integer> attrValIds = AppHelper.parseIntList(sku.getAttrSymbol());
			if (attrValIds != null && !attrValIds.isEmpty()) {
				for (ProductAttrSelectView v : attrViews) {
					for (Integer i : attrValIds) {
						v.setSelectAttrValId(i);
					}
				}
				setQuantity(quality);
			}
		}
	}

	private void setQuantity(int quantity) {
		// Quantities below 1 are ignored, so a count set here is always at least 1; the summary
		// text is refreshed to show the new count.
		if (quantity >= 1) {
			quantityView.setText(quantity + "");
			updateChosenText();
		}
	}

	public int getQuantity() {
		// Reads the count back from the displayed text, so a non-numeric text would make
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(quantityView.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.decrease_btn:
				decreaseQuantity();
				break;
			case R.id.increase_btn:
				increaseQuantity();
				break;
			case R.id.close:
				dismiss();
				break;
			case R.id.confirm_btn:
				handleConfirm();
				break;
			case R.id.add_to_cart:
				addToCart();
				break;
			case R.id.buy_it_now:
				buyNow();
				break;
		}
	}

	private void decreaseQuantity() {
		int quantity = getQuantity();
		// Decrementing stops at 1, while incrementing has no upper bound here.
		if (quantity > 1)
			setQuantity(--quantity);
	}

	private void increaseQuantity() {
		int quantity = getQuantity();
		setQuantity(++quantity);
	}

	/**
	 * 更新已选择的规格属性文字
	 */
	private void updateChosenText() {
		// Stops at the first attribute without a selection and shows the please-select prompt with
		// that attribute's name. Otherwise it lists the chosen values, so Red and L with quantity
		// 2 give the have-chosen text followed by ":Red L  X2".
		if (attrViews != null && !attrViews.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append(context.getResources().getString(R.string.have_chosen)).append(":");
			for (ProductAttrSelectView v : attrViews) {
				ProductAttrVal val = v.getSelectAttrVal();
				if (val == null) {
					chooseTipView.setText(context.getString(R.string.please_select) + v.getAttrName());
					return;
				}
				sb.append(val.getAttrVal()).append(" ");
			}
			sb.append(" " + "X" + getQuantity());
			chooseTipView.setText(sb.toString());
		}
	}

	private void handleConfirm() {
		// In CHOOSE mode confirm only closes the dialog, leaving the choice readable through
		// getSkuInfo, getQuantity and getChosenText.
		switch (cmd) {
			case CHOOSE:
				dismiss();
				break;
			case ADD_TO_CART:
				//加入购物车
				addToCart();
				break;
			case BUY_NOW:
				//立即购买
				buyNow();
				break;
		}
	}

	private void updateButtonVisibility() {
		// CHOOSE shows the row with separate add-to-cart and buy-now buttons; the other two modes
		// show only the single confirm button.
		switch (cmd) {
			case CHOOSE:
				btnLayout.setVisibility(View.VISIBLE);
				confirmBtn.setVisibility(View.GONE);
				break;
			case ADD_TO_CART:
			case BUY_NOW:
				btnLayout.setVisibility(View.GONE);
				confirmBtn.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onAttrValChosen(boolean isImage, String attrName, int attrValId) {
		// Image attributes swap the product picture for the chosen value's preview when one
		// exists. The other attributes' selectability is then recomputed against this single value
		// only. The price switches to the sku's discount price once a sku is resolved.
		if(isImage) {
			String preUrl = product.getPreImgUrlByAttrValId(attrValId);
			if (preUrl != null) {
				Glide.with(VirgoApp.getInstance()).load(preUrl).into(productImage);
			}
		}
		updateChosenText();
		updateSkuState();
		refreshOtherAttrs(attrName, attrValId);
		if (skuInfo != null) {
			AppHelper.setPriceText(priceView, skuInfo.getDiscountPrice(), unitView, product.getProductInfo().getCurrency(), false);
		}
	}

	@Override
	public void onAttrValReselected(String attrName, int attrValId) {
		// Unlike onAttrValChosen, this collects every current selection and recomputes
		// selectability for all views, including the reselected one, against that combined list.
		List<ProductAttrVal> valList = new ArrayList<>();
		for (ProductAttrSelectView view : attrViews) {
			ProductAttrVal val = view.getSelectAttrVal();
			if (val != null) {
				valList.add(val);
			}
		}
		updateChosenText();
		updateSkuState();
		refreshAttrsSelectable(valList);
	}

	/**
	 * 刷新其他商品属性
	 *
	 * @param attrName  商品属性名
	 * @param attrValId 属性值ID
	 */
	private void refreshOtherAttrs(String attrName, int attrValId) {
		// The view owning attrName is skipped, so its own values keep their state. Each value in
		// the other views is marked by whether the product allows it together with attrValId.
		if (attrViews != null && !attrViews.isEmpty() && !TextUtils.isEmpty(attrName)) {
			for (ProductAttrSelectView v : attrViews) {
				if (!v.getAttrName().equals(attrName)) {
					List<ProductAttrVal> valList = v.getAttrValList();
					for (ProductAttrVal val : valList) {
						boolean selectable = product.isDestAttrValSelectable(attrValId, val.getAttrValId());
						val.setSelectable(selectable);
					}
					v.updateView();
				}
			}
		}
	}

	/**
	 * 刷新所有规则属性可选状态
	 *
	 * @param selected 已选中的规格属性值
	 */
	private void refreshAttrsSelectable(List<ProductAttrVal> selected) {
		for (ProductAttrSelectView view : attrViews) {
			List<ProductAttrVal> valList = view.getAttrValList();
			for (ProductAttrVal val : valList) {
				boolean selectable = product.isDestAttrValSelectable(selected, val.getAttrValId());
				val.setSelectable(selectable);
			}
			view.updateView();
		}
	}

	private void updateSkuState() {
		// Any unselected attribute disables confirm and clears skuInfo. With all attributes
		// selected, a quantity of 0 is raised to 1 and the selected value ids are gathered in view
		// order to look up the sku. Confirm is enabled only when a sku is found.
		if (attrViews != null && !attrViews.isEmpty()) {
			boolean allSelected = true;
			for (ProductAttrSelectView v : attrViews) {
				if (v.getSelectAttrVal() == null) {
					allSelected = false;
					break;
				}
			}
			if (!allSelected) {
				confirmBtn.setEnabled(false);
				skuInfo = null;
				return;
			}
			if (getQuantity() == 0) {
				quantityView.setText("1");
			}
			List<Integer> attValIds = new ArrayList<>();
			for (ProductAttrSelectView v : attrViews) {
				attValIds.add(v.getSelectAttrVal().getAttrValId());
			}
			skuInfo = product.getSkuInfoIdByAttrValIds(attValIds);
			confirmBtn.setEnabled(skuInfo != null);
		}

	}

	/**
	 * Cart listing, deletion, update and progress callbacks are not needed by this dialog and do
	 * nothing.
	 */
	@Override
	public void onGetShopCartsSucces(List<ShoppingCart> carts) {

	}

	@Override
	public void onAddToCartSuccess(ShoppingCart cart) {
		onAddedToCart(cart);
	}

	@Override
	public void onDeleteFromCartSuccess(String cartIds) {

	}

	@Override
	public void onUpdateInCartSuccess(int skuId, int quantity) {

	}

	@Override
	public void showProgressDialog() {

	}

	@Override
	public void hideProgressDialog() {

	}

	@Override
	public void showError(final RequestCode requestCode, ErrCode errorCode, final Object... args) {
		// The retry action only repeats ADD_SHOP_CART requests, casting the first two args back to
		// ints and passing them to addToShopCart in the same order.
		Snackbar.make(productImage, errorCode.Msg(), Snackbar.LENGTH_LONG)
				.setAction(context.getString(R.string.retry), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (requestCode) {

							case ADD_SHOP_CART:
								presenter.addToShopCart((int) args[0], (int) args[1]);
								break;
							default:

								break;
						}

					}
				}).show();
	}

	private void onAddedToCart(ShoppingCart cart) {
		// Puts the new cart entry at the top of the shared cart adapter, then confirms with a
		// toast and closes the dialog.
		ShopCartAdapter.getInstance().putCartOnTop(cart);
		Toast.makeText(context.getApplicationContext(), R.string.add_to_cart_success, Toast.LENGTH_SHORT).show();
		dismiss();
	}

	private void buyNow() {
		// Without a product or a resolved sku it only shows the no-such-commodity toast. Otherwise
		// the order item built from the sku and quantity travels as JSON under the shop_cart_wrap
		// extra.
		if (product != null && getSkuInfo() != null) {
			OrderCommodityWrap wrap = product.createOrderCommodityWrap(getSkuInfo(), getQuantity());
			Intent intent = new Intent(context, OrderConfirmActivity.class);
			intent.putExtra("shop_cart_wrap", JsonUtils.toJson(wrap));
			context.startActivity(intent);
			dismiss();
		} else {
			Toast.makeText(context.getApplicationContext(), R.string.no_this_commodity, Toast.LENGTH_SHORT).show();
		}
	}

	public ProductSkuInfo getSkuInfo() {
		return skuInfo;
	}

	public String getChosenText() {
		return chooseTipView.getText().toString();
	}

	public void loadImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			Glide.with(VirgoApp.getInstance()).load(url).into(productImage);
		}
	}

	//加入购物车
	private void addToCart() {
		// Only sends the request; the dialog closes later in onAddToCartSuccess, or showError
		// offers a retry.
		if (getSkuInfo() == null) {
			Toast.makeText(context.getApplicationContext(), R.string.no_this_commodity, Toast.LENGTH_SHORT).show();
			return;
		}
		int skuId = getSkuInfo().getSkuId();
		int quantity = getQuantity();
		presenter.addToShopCart(skuId, quantity);
	}

	/**
	 * Set once at construction; decides the button layout and what the confirm button does.
	 */
	public enum CMD {
		CHOOSE, //选择商品规格
		ADD_TO_CART, //加入购物车
		BUY_NOW//立即购买
	}
}
