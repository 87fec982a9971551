/*
 * Gives typed access to the fragment_home_tema layout. That layout has a breadcrumb, a
 * horizontally scrolling carousel with left and right buttons, a list container, and three
 * included sub-layouts. bind finds eleven required children by ID in a fixed order. It turns the
 * includes for the header and for the two modal panels into ActionBarBinding,
 * DesplegableModalMiddleBinding and DesplegableModalTopBinding objects. The instance is built only
 * after every child is found. A missing one stops bind with a NullPointerException carrying its
 * resource name. Either inflate overload reaches the same bind step after inflating the layout.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class FragmentHomeTemaBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the supplied view to RelativeLayout without checking its type
   * first.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ImageButton btnCarouselLeft;

  @NonNull
  public final ImageButton btnCarouselRight;

  @NonNull
  public final ActionBarBinding cabecera;

  /**
   * The scrollable carousel. carouselInner is looked up separately and stored as its own
   * LinearLayout field rather than reached through this view.
   */
  @NonNull
  public final HorizontalScrollView carousel;

  @NonNull
  public final LinearLayout carouselInner;

  @NonNull
  public final RelativeLayout containerCarousel;

  /**
   * A nested binding for the included view with ID layoutModalMidle. The field keeps that ID's
   * spelling.
   */
  @NonNull
  public final DesplegableModalMiddleBinding layoutModalMidle;

  @NonNull
  public final DesplegableModalTopBinding layoutModalTop;

  /**
   * A LinearLayout, unlike the ListView field of the same name in the search-screen bindings. Code
   * that shares logic across those screens cannot treat the two as the same type.
   */
  @NonNull
  public final LinearLayout lista;

  @NonNull
  public final RelativeLayout modalTopContainer;

  /**
   * Takes twelve references, all already verified as present by bind.
   */
  private FragmentHomeTemaBinding(@NonNull RelativeLayout rootView, @NonNull TextView breadcrumb,
      @NonNull ImageButton btnCarouselLeft, @NonNull ImageButton btnCarouselRight,
      @NonNull ActionBarBinding cabecera, @NonNull HorizontalScrollView carousel,
      @NonNull LinearLayout carouselInner, @NonNull RelativeLayout containerCarousel,
      @NonNull DesplegableModalMiddleBinding layoutModalMidle,
      @NonNull DesplegableModalTopBinding layoutModalTop, @NonNull LinearLayout lista,
      @NonNull RelativeLayout modalTopContainer) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.btnCarouselLeft = btnCarouselLeft;
    this.btnCarouselRight = btnCarouselRight;
    this.cabecera = cabecera;
    this.carousel = carousel;
    this.carouselInner = carouselInner;
    this.containerCarousel = containerCarousel;
    this.layoutModalMidle = layoutModalMidle;
    this.layoutModalTop = layoutModalTop;
    this.lista = lista;
    this.modalTopContainer = modalTopContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeTemaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the returned root is detached and carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeTemaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root, which is what bind
    // needs, even when a parent is given.
    View root = inflater.inflate(R.layout.fragment_home_tema, parent, false);
    // Attachment is done here instead of by the inflater. A null parent with true throws a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTemaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup writes its ID into id first, so a break out of this labelled block leaves the
    // missing child's ID ready for the error message.
    missingId: {
      id = R.id.breadcrumb;
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
        break missingId;
      }

      id = R.id.btn_carousel_left;
      ImageButton btnCarouselLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnCarouselLeft == null) {
        break missingId;
      }

      id = R.id.btn_carousel_right;
      ImageButton btnCarouselRight = ViewBindings.findChildViewById(rootView, id);
      if (btnCarouselRight == null) {
        break missingId;
      }

      id = R.id.cabecera;
      View cabecera = ViewBindings.findChildViewById(rootView, id);
      if (cabecera == null) {
        break missingId;
      }
      // Wraps the found header view in an ActionBarBinding. If the view with ID cabecera is
      // absent, the code breaks out before this call is reached.
      ActionBarBinding binding_cabecera = ActionBarBinding.bind(cabecera);

      id = R.id.carousel;
      HorizontalScrollView carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.carousel_inner;
      LinearLayout carouselInner = ViewBindings.findChildViewById(rootView, id);
      if (carouselInner == null) {
        break missingId;
      }

      id = R.id.container_carousel;
      RelativeLayout containerCarousel = ViewBindings.findChildViewById(rootView, id);
      if (containerCarousel == null) {
        break missingId;
      }

      id = R.id.layoutModalMidle;
      View layoutModalMidle = ViewBindings.findChildViewById(rootView, id);
      if (layoutModalMidle == null) {
        break missingId;
      }
      // Binds the middle modal include once its view is known to exist, exposing that sub-layout's
      // children through a typed object.
      DesplegableModalMiddleBinding binding_layoutModalMidle = DesplegableModalMiddleBinding.bind(layoutModalMidle
          );

      id = R.id.layoutModalTop;
      View layoutModalTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutModalTop == null) {
        break missingId;
      }
      // Same pattern for the top modal include. modalTopContainer is looked up separately further
      // on.
      DesplegableModalTopBinding binding_layoutModalTop = DesplegableModalTopBinding.bind(layoutModalTop
          );

      id = R.id.lista;
      LinearLayout lista = ViewBindings.findChildViewById(rootView, id);
      if (lista == null) {
        break missingId;
      }

      id = R.id.modal_top_container;
      RelativeLayout modalTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (modalTopContainer == null) {
        break missingId;
      }

      // Reached only when all eleven required children were found. The root cast assumes a
      // RelativeLayout layout root.
      return new FragmentHomeTemaBinding((RelativeLayout) rootView, breadcrumb, btnCarouselLeft,
          btnCarouselRight, binding_cabecera, carousel, carouselInner, containerCarousel,
          binding_layoutModalMidle, binding_layoutModalTop, lista, modalTopContainer);
    }
    // Resolves the stored ID to its full resource name, so the failure names the missing child
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
