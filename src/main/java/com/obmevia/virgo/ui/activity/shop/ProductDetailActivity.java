/*
 * Shows one product loaded by its id and lets the user pick a SKU and quantity, then add it to the
 * cart or buy it at once. onResume asks the detail presenter for the product until one has
 * arrived, and onGetProduct stores it and fills the name, price, currency, markdown details and
 * image pager. The id comes from the "product_id_key" intent extra on first launch and from saved
 * state after recreation. While no SKU is chosen, the add-to-cart and buy-now buttons open the
 * attribute dialog instead of acting; when the dialog closes it records the SKU and quantity, and
 * later clicks reuse them. The cart badge is read from the shared ShopCartAdapter singleton on
 * resume, after a dialog choice and after each successful add.
 */
package com.obmevia.virgo.ui.activity.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.CurrencyType;
import com.obmevia.virgo.model.shop.OrderCommodityWrap;
import com.obmevia.virgo.model.shop.Product;
import com.obmevia.virgo.model.shop.ProductInfo;
import com.obmevia.virgo.model.shop.ProductSkuInfo;
import com.obmevia.virgo.model.shop.ShoppingCart;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.adapter.shop.ShopCartAdapter;
import com.obmevia.virgo.ui.widget.shop.CommodityAttributeDialog;
import com.obmevia.virgo.ui.widget.shop.ShopCartView;
import com.obmevia.virgosdk.widget.scrollview.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.AppHelper;
import com.bumptech.glide.Glide;
import app.ui.adapter.JsonUtils;
import app.ui.adapter.ListView2;
import app.ui.adapter.MarkdownSpanner;
import app.ui.adapter.ProductDetailPresenter;
import app.ui.adapter.ProductView;
import app.ui.adapter.ShopCartPresenter;
import app.ui.adapter.ShoppingCartView;
import app.ui.adapter.ValueListener;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, ProductView , ShoppingCartView {

    private TextView indicatorText;
    private ViewPager productImagePager;
    /**
     * One ImageView per image URL, rebuilt by bindProductInfo; its size sets the pager's page
     * count and the denominator of the indicator text.
     */
    private List<ImageView> imageViews;
    /**
     * Stays null until a product with a non-empty images string is bound; instantiateItem reads it
     * at the same positions as imageViews.
     */
    private List<String> imageUrls;
    private TextView nameText;
    private TextView priceText;
    private TextView unitText;
    private TextView descText;
    private TextView chooseTipText;

    private Button addToCartButton;
    private Button buyNowButton;

    private ImagePagerAdapter imagePagerAdapter;

    private MyScrollView scrollView;

    private ValueListener productDetailPresenter;

    private ListView2 cartPresenter;


    private int productId;



    private TextView toolbarTitle;

    private ShopCartView shopCartView;

    /**
     * Set only when the attribute dialog is dismissed; while it is null the add and buy buttons
     * open the dialog instead of acting.
     */
    private ProductSkuInfo selectedSku = null;
    private int selectedCount = 0;


    /**
     * Null until onGetProduct runs; onResume treats a non-null value as "already loaded" and stops
     * requesting the detail.
     */
    private Product product;
    private ViewGroup selectLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the id is taken from the bundle written in onSaveInstanceState rather
        // than from the intent.
        if (savedInstanceState != null) {
            productId = savedInstanceState.getInt("product_id_key");
        } else {
            // A launch without the extra falls back to id 0, which is still sent to the presenter.
            productId = getIntent().getIntExtra("product_id_key", 0);
        }
        //实例化UI
        initViews();


        // Both presenters are created at the end of onCreate, which runs before the first
        // onResume, so requestDetail always finds productDetailPresenter set.
        productDetailPresenter = new ProductDetailPresenter(this);
        cartPresenter = new ShopCartPresenter(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("product_id_key", productId);
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.name);

        unitText = (TextView) findViewById(R.id.unit);
        priceText = (TextView) findViewById(R.id.price);
        descText = (TextView) findViewById(R.id.desc);


        scrollView = (MyScrollView) findViewById(R.id.scrollView);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        chooseTipText = (TextView) findViewById(R.id.choose_tip);

        addToCartButton = (Button) findViewById(R.id.add_to_cart);
        buyNowButton = (Button) findViewById(R.id.buy_it_now);

        shopCartView = (ShopCartView) findViewById(R.id.shopping_cart);
        selectLayout = (ViewGroup) findViewById(R.id.select_rl);


        initViewPager();

        initScrollView();

        selectLayout.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        // The same "please select" plus "commodity" text is put back when the dialog closes
        // without a SKU.
        chooseTipText.setText(getString(R.string.please_select) + getString(R.string.commodity));
    }

    private void requestDetail() {
        productDetailPresenter.loadProductDetail(productId);
    }

    private void initViewPager() {
        productImagePager = (ViewPager) findViewById(R.id.viewpager);
        indicatorText = (TextView) findViewById(R.id.indicator);
        imageViews = new ArrayList<ImageView>();
        imagePagerAdapter = new ImagePagerAdapter(this);
        productImagePager.setAdapter(imagePagerAdapter);
        productImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page index is zero-based, so the third of five pages reads "3/5".
                indicatorText.setText((i + 1) + "/" + imageViews.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume because the cart can change on other screens
        // while this one is paused.
        shopCartView.setNum(ShopCartAdapter.getInstance().getTotalNumber());
        // The detail is requested again on each resume until one load succeeds; after that the
        // stored product is kept.
        if (product == null) {
            requestDetail();
        }
    }


    /**
     * Splits a comma-separated list: "a.jpg,b.jpg" gives two URLs. A null or empty string leaves
     * imageUrls unchanged, and an empty middle entry such as in "a,,b" is kept and is later
     * skipped by instantiateItem.
     */
    private void parseImageUrls(String urls) {
        if (!TextUtils.isEmpty(urls)) {
            imageUrls = new ArrayList<String>();
            String[] splits = urls.split(",");
            for (String splitStr : splits) {
                imageUrls.add(splitStr);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventConsumed = false;

        switch (item.getItemId()) {
            case R.id.shopping_cart:
                startActivity(new Intent(this, ShopCartActivity.class));

                eventConsumed = true;
                break;

            default:
                eventConsumed = super.onOptionsItemSelected(item);
        }

        return eventConsumed;
    }

    private void initScrollView() {
        scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

                // The position is read from the view itself rather than from the y argument.
                int scrolly = scrollView.getScrollY();

                int colorBase = getResources().getColor(R.color.default_bg_color);
                // At 150 pixels or less the toolbar is transparent and its title hidden. Between
                // 151 and 254, scrollY shifted into the top byte is added to the resource color:
                // at 200, the value 200 << 24 is added. From 255 up, the resource color is used
                // unchanged.
                if (scrolly > 150) {
                    if (scrolly < 255) {
                        colorBase = colorBase + (scrolly << 24);
                    }

                    toolbar.setBackgroundColor(colorBase);
                    setTintColor(colorBase);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    toolbarTitle.setText(R.string.commodity_detail);

                } else {
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                    setTintColor(Color.TRANSPARENT);
                    toolbarTitle.setVisibility(View.GONE);
                }
            }
        });
        // Scrolls back to the top once, when the listener is installed.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_to_cart:
                // The first click opens the dialog with the ADD_TO_CART command. Once a SKU is
                // chosen, later clicks send that SKU and quantity straight to the cart presenter.
                if(selectedSku == null){
                    showAttributeDialog(CommodityAttributeDialog.CMD.ADD_TO_CART);
                }
                else{
                    cartPresenter.addToShopCart(selectedSku.getSkuId(), selectedCount);
                }
                break;
            case R.id.buy_it_now:
                if(selectedSku == null){
                    showAttributeDialog(CommodityAttributeDialog.CMD.BUY_NOW);
                }
                else{
                    goToOrderConfirm();
                }
                break;
            case R.id.select_rl:
                // The selection row always reopens the dialog, so the user can change an earlier
                // choice.
                showAttributeDialog(CommodityAttributeDialog.CMD.CHOOSE);
                break;
            default:
                break;
        }
    }

    private void goToOrderConfirm(){
        // Does nothing until both the product and a SKU are known.
        if(product != null && selectedSku != null){
            OrderCommodityWrap orderCommodityWrap = product.createOrderCommodityWrap(selectedSku, selectedCount);

            Intent intent = new Intent(this, OrderConfirmActivity.class);
            // The order is passed as JSON under "shop_cart_wrap", the same key ShopCartActivity
            // uses for cart checkout.
            intent.putExtra("shop_cart_wrap", JsonUtils.toJson(orderCommodityWrap));
            startActivity(intent);
            // Finishing here removes the detail screen, so going back from order confirmation
            // skips it.
            finish();
        }
    }

    @Override
    public void onGetProduct(Product product) {
        // The product is stored before binding, so onResume stops reloading even if the product
        // carries no ProductInfo.
        this.product = product;
        ProductInfo info = product.getProductInfo();
        bindProductInfo(info);

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        // The retry action sends the failed request again, using the arguments that came with the
        // error. For PRODUCT_DETAIL, args[0] is the product id. For ADD_SHOP_CART, args[0] and
        // args[1] are the SKU id and quantity, in the order addToShopCart takes them. Any other
        // code gets an action that does nothing.
        Snackbar.make(productImagePager, errCode.Msg(), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                            public void onClick(View v) {
                                switch (requestCode){
                                    case PRODUCT_DETAIL:
                                        productDetailPresenter.loadProductDetail((Integer) args[0]);
                                        break;
                                    case ADD_SHOP_CART:
                                        cartPresenter.addToShopCart((int) args[0], (int)args[1]);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }).show();
    }

    @Override
    public void onGetShopCartsSucces(List<ShoppingCart> shoppingCartList) {

    }

    @Override
    public void onAddToCartSuccess(ShoppingCart newShoppingCart) {
        addItemToLocalCart(newShoppingCart);
    }

    @Override
    public void onDeleteFromCartSuccess(String deletedCartIds) {

    }

    @Override
    public void onUpdateInCartSuccess(int index, int newNumber) {

    }

    /**
     * Opens the attribute dialog for the given command. The dismiss listener is the only place
     * selectedSku and selectedCount change.
     */
    private void showAttributeDialog(CommodityAttributeDialog.CMD cmd) {
        final CommodityAttributeDialog attributeDialog = new CommodityAttributeDialog(this, cmd);
        attributeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Each dismissal overwrites the selection, so closing the dialog without a choice
                // clears an earlier SKU, though selectedCount keeps its old value.
                selectedSku = attributeDialog.getSkuInfo();
                if (selectedSku != null) {
                    selectedCount = attributeDialog.getQuantity();
                    // The badge is re-read here because the dialog may itself have changed the
                    // shared cart.
                    shopCartView.setNum(ShopCartAdapter.getInstance().getTotalNumber());
                    chooseTipText.setText(attributeDialog.getChosenText());
                }
                else{
                    chooseTipText.setText(getString(R.string.please_select) + getString(R.string.commodity));
                }
            }
        });
        attributeDialog.show();
        
        if(imageUrls != null){
            // The dialog shows the product's first image, when an image list exists.
            attributeDialog.loadImage(imageUrls.get(0));
        }
        // The current product and selection are handed to the dialog after show().
        attributeDialog.setProduct(product, selectedSku, selectedCount);
    }

    private void addItemToLocalCart(ShoppingCart newShoppingCart) {
        // The server's returned cart entry goes into the shared singleton, so other shop screens
        // see it.
        ShopCartAdapter.getInstance().putCartOnTop(newShoppingCart);
        Toast.makeText(getApplicationContext(), R.string.add_to_cart_success, Toast.LENGTH_SHORT).show();
        shopCartView.setNum(ShopCartAdapter.getInstance().getTotalNumber());
    }

    private void bindProductInfo(ProductInfo productInfo){
        // A product without info leaves every view as the layout defined it.
        if(productInfo == null){
            return;
        }
        nameText.setText(productInfo.getName());
        priceText.setText(AppHelper.formatPrice(productInfo.getPrice()));
        unitText.setText(CurrencyType.getCurrencyType(productInfo.getCurrency()).shortName());
        // The literal text "null" is treated like empty details and is not rendered.
        if(!TextUtils.isEmpty(productInfo.getDetails()) && !productInfo.getDetails().equals("null")){
            descText.setText(MarkdownSpanner.renderMarkdown(this, productInfo.getDetails()));

        }

        parseImageUrls(productInfo.getImages());

        // a product without images leaves the url list unset
        if(imageUrls != null){
            // The list is cleared before rebuilding, so binding a second product does not append
            // its pages to the first.
            imageViews.clear();
            for(String url: imageUrls){
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageViews.add(imageView);
            }
        }
        // The pager is notified even when no image list exists. With three images the indicator
        // then starts at "1/3".
        imagePagerAdapter.notifyDataSetChanged();
        indicatorText.setText("1/" + imageViews.size());
    }


    /**
     * Each page is one of the prebuilt ImageViews, and the view itself is the page key, which is
     * why isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private Context context;


        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; it stays in imageViews for reuse when the page is
            // instantiated again.
            container.removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            ImageView imageView = imageViews.get(position);
            // Glide loads the image each time a page is instantiated; an empty URL leaves that
            // page blank.
            if(!TextUtils.isEmpty(imageUrls.get(position))) {
                Glide.with(context).load(imageUrls.get(position)).into(imageView);
            }
            container.addView(imageView);

            return imageViews.get(position);
        }

    }
}
