package com.lormeno.mobileapp.ui.components;

import android.content.Context;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/***********************************************************
 * Creates and returns a {@link ComponentInterface} object.
 **********************************************************/
public abstract class ComponentFactory {

    /*******************************************************
     * Overload to get component for navigation page.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param isNavigationItem - If true, a navigation item is returned.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface
    getComponent( Context context, String dataType, boolean isNavigationItem ) {
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getComponent()", dataType, isNavigationItem, "---");
        // Navigation items are built from context and dataType alone. Every other page goes
        // through the full overload below with a null mboid and a width and height of 0.
        return ( isNavigationItem )
                ? getNavigationItem( context, dataType )
                : getComponent( context, dataType, null, 0, 0 );
    }

    /*******************************************************
     * Gets the component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param mboid - The mobile business object ID.
     * @param width - The component width.
     * @param height - The component height.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface
    getComponent(Context context, String dataType, String mboid, int width, int height ) {
        // Routes a dataType string to one of the typed getters below. The first matching branch
        // wins, so reordering the checks changes which widget a name produces. Returns null when
        // no branch matches, so callers must check the result.
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getComponent() context", dataType, mboid, width, height);
        // The startsWith and contains tests are case-sensitive, while the equalsIgnoreCase tests
        // are not. The typed getters then resolve the name with
        // ComponentUtilities.getComponentType, which needs the exact constant name. So a name that
        // passes here only because case was ignored usually ends as null.
        ComponentInterface componentInterface = null;

        // The html test runs first and ignores case. Any name containing "html" becomes a WebView
        // unless it also contains "label" or is ToolHTMLDisplay, so "btn_html" is a WebView, not a
        // button. TextLabelHTML is held back by the label test and caught by the next branch.
        // TabComponent and ToolCarousel are built with their enum name rather than the passed
        // string, and without mboid or size. A null dataType throws NullPointerException at
        // toLowerCase.
        if ( dataType.toLowerCase().contains("html")
                && !dataType.toLowerCase().contains("label")
                && !dataType.equalsIgnoreCase( "ToolHTMLDisplay" ) )
            componentInterface = getWebView( context, dataType, mboid, width, height );
        else if ( dataType.equalsIgnoreCase( "ToolHTMLDisplay" ) || dataType.equalsIgnoreCase( "TextLabelHTML" ) )
            componentInterface = getHtmlDisplay( context, dataType, mboid, width, height );
        else if ( dataType.startsWith( "btn_" )
                || dataType.startsWith( "Button" )
                || dataType.startsWith( "url_" ) )
            componentInterface = getButton( context, dataType, mboid, width, height );
        else if ( dataType.startsWith( "img_" ) || dataType.equalsIgnoreCase( "Image" ) )
            componentInterface = getImage( context, dataType, mboid, width, height );
        else if ( dataType.startsWith( "text_" ) || dataType.equalsIgnoreCase( "TextLabel" ) )
            componentInterface = getText( context, dataType, mboid, width, height );
        else if ( dataType.contains( "Picker" ) || dataType.equalsIgnoreCase( "DropDown" ) )
            componentInterface = getPicker( context, dataType, mboid, width, height );
        else if ( dataType.equalsIgnoreCase( "CheckBox" ) || dataType.equalsIgnoreCase( "check_box" ) )
            componentInterface = getToggle( context, dataType, mboid, width, height );
        else if ( dataType.equalsIgnoreCase( "TextBox" ) || dataType.equalsIgnoreCase( "TextArea" ) )
            componentInterface = getInputText( context, dataType, mboid, width, height );
        else if ( dataType.equalsIgnoreCase( ComponentConstants.ComponentType.TabComponent.name() ) )
            componentInterface = new TabComponent( context, ComponentConstants.ComponentType.TabComponent.name() );
        else if ( dataType.equalsIgnoreCase( ComponentConstants.ComponentType.ToolCarousel.name() ) )
            componentInterface = new CarouselComponent( context, ComponentConstants.ComponentType.ToolCarousel.name() );

        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        // Null when no branch matched, or when a typed getter did not recognise the exact name.
        return componentInterface;
    }


    /*******************************************************
     * Gets the button component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param mboid - The mobile business object ID.
     * @param width - The component width.
     * @param height - The component height.
     * @return The {@link ComponentInterface}.
     *******************************************************/
    public static ComponentInterface
    getButton( Context context, String dataType, String mboid, int width, int height ) {
        // The enum constant decides the class: plain buttons, toggles, external links and image
        // buttons each get their own type.
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getButton() context", dataType, mboid, width, height);
        ComponentInterface componentInterface = null;
        // A name that is not a constant maps to ComponentType.unknown and lands in the default
        // case.
        ComponentConstants.ComponentType typeConstant = ComponentUtilities.getComponentType( dataType );

        switch ( typeConstant ) {
            // Default is written first, but it still catches only the constants without their own
            // case. Label order in a Java switch does not affect matching.
            default:
                // Any other "btn_" name becomes a plain ButtonComponent. This includes constants
                // such as btn_map or btn_add_camera_ar, which have no case here. Unlisted "Button"
                // or "url_" names get null.
                if ( dataType != null && dataType.startsWith( "btn_" ) )
                    componentInterface = new ButtonComponent( context, dataType, mboid, width, height );
                // else leave as null
                break;

            case btn_add:
            case btn_add_to_calendar:
            case btn_bookmark_filter:
            case btn_cancel:
            case btn_delete:
            case btn_directions:
            case btn_edit:
            case btn_more:
            case btn_refine:
            case btn_refresh:
            case btn_reset:
            case btn_save:
            case btn_search:
            case btn_select:
            case btn_share:
            case btn_udfsubmit:
            case ButtonText:
                componentInterface = new ButtonComponent( context, dataType, mboid, width, height );
                break;

            // These three btn_ names get a ToggleComponent. Dropping one of these cases would send
            // it through default, where its prefix makes it a plain ButtonComponent.
            case btn_bookmark: // Toggle
            case btn_customalert: // Toggle
            case btn_mark: // Toggle
                 componentInterface = new ToggleComponent( context, dataType, mboid, width, height );
                 break;

            // btn_multidevice shares the external class with the url_ types. Removing its case
            // would turn it into a ButtonComponent through default.
            case btn_multidevice:
            case url_web:
            case url_audio:
            case url_video:
                componentInterface = new ExternalButtonComponent( context, dataType, mboid, width, height );
                break;

            // These two names have no prefix fallback, so without these cases they would return
            // null.
            case ButtonIcon:
            case ButtonImage:
                componentInterface = new ImageButtonComponent( context, dataType, mboid, width, height );
                break;
        }

        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        return componentInterface;
    }


    /*******************************************************
     * Gets the image component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param mboid - The mobile business object ID.
     * @param width - The component width.
     * @param height - The component height.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface
    getImage( Context context, String dataType, String mboid, int width, int height ) {
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getImage() context", dataType, mboid, width, height);
        ComponentInterface componentInterface = null;
        // Only img_ names have a fallback. Image maps to FullImageComponent, a different class
        // from the img_ names.
        ComponentConstants.ComponentType typeConstant = ComponentUtilities.getComponentType( dataType );

        switch ( typeConstant ) {
            default:
                if ( dataType != null && dataType.startsWith( "img_" ) )
                    componentInterface = new ImageComponent( context, dataType, mboid, width, height );
                break;

            case img_full:
            case img_icon:
            case img_thumbnail:
                componentInterface = new ImageComponent( context, dataType, mboid, width, height );
                break;

            case Image:
                componentInterface = new FullImageComponent( context, dataType, mboid, width, height );
        }

        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        return componentInterface;
    }


    /*******************************************************
     * Gets the text component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param mboid - The mobile business object ID.
     * @param width - The component width.
     * @param height - The component height.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface
    getText( Context context, String dataType, String mboid, int width, int height ) {
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getText() context", dataType, mboid, width, height);
        ComponentInterface componentInterface = null;
        // Only the listed constants create a TextComponent. Any other text_ name returns null,
        // because there is no prefix fallback as in getButton and getImage.
        ComponentConstants.ComponentType typeConstant = ComponentUtilities.getComponentType( dataType );

        switch ( typeConstant ) {
            default:
                // null
                break;

            case text_address:
            case text_date:
            case text_datetime:
            case text_email:
            case text_memo:
            case text_phone:
            case text_time:
            case text_label:
            case TextLabel:
                componentInterface = new TextComponent( context, dataType, mboid, width, height );
                break;
        }

        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        return componentInterface;
    }


    /*******************************************************
     * Gets the picker component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param mboid - The mobile business object ID.
     * @param width - The component width.
     * @param height - The component height.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface
    getPicker( Context context, String dataType, String mboid, int width, int height ) {
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getPicker() context", dataType, mboid, width, height);
        ComponentInterface componentInterface = null;
        // Every name containing "Picker" is routed here, but only these five constants produce a
        // widget. ImagePicker gets its own class.
        ComponentConstants.ComponentType typeConstant = ComponentUtilities.getComponentType( dataType );

        switch ( typeConstant ) {
            default:
                // null
                break;

            case DatePicker:
            case DateTimePicker:
            case DropDown:
            case TimePicker:
                componentInterface = new PickerButtonComponent( context, dataType, mboid, width, height );
                break;

            case ImagePicker:
                componentInterface = new ImagePickerButtonComponent( context, dataType, mboid, width, height );
        }

        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        return componentInterface;
    }


    /*******************************************************
     * Gets the toggle component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param mboid - The mobile business object ID.
     * @param width - The component width.
     * @param height - The component height.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface
    getToggle( Context context, String dataType, String mboid, int width, int height ) {
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getToggle() context", dataType, mboid, width, height);
        ComponentInterface componentInterface = null;
        // check_box and CheckBox are separate constants that build different classes, even though
        // the dispatcher compares both while ignoring case.
        ComponentConstants.ComponentType typeConstant = ComponentUtilities.getComponentType( dataType );

        switch ( typeConstant ) {
            default:
                // null
                break;

            case check_box:
                componentInterface = new DisplayCheckboxToggleComponent( context, dataType, mboid, width, height );
                break;

            case CheckBox:
                componentInterface = new CheckboxToggleComponent( context, dataType, mboid, width, height );
                break;
        }

        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        return componentInterface;
    }


    /*******************************************************
     * Gets the inputText component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param mboid - The mobile business object ID.
     * @param width - The component width.
     * @param height - The component height.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface
    getInputText( Context context, String dataType, String mboid, int width, int height ) {
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getInputText() context", dataType, mboid, width, height);
        ComponentInterface componentInterface = null;
        // Only the exact constant names TextArea and TextBox build an EditTextComponent.
        ComponentConstants.ComponentType typeConstant = ComponentUtilities.getComponentType( dataType );

        switch ( typeConstant ) {
            default:
                // null
                break;

            case TextArea:
            case TextBox:
                componentInterface =
                        new EditTextComponent( context, dataType, mboid, width, height );
                break;
        }

        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        return componentInterface;
    }


    /*******************************************************
     * Gets the WebView component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param mboid - The mobile business object ID.
     * @param width - The component width.
     * @param height - The component height.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface
    getWebView( Context context, String dataType, String mboid, int width, int height ) {
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getWebView() context", dataType, mboid, width, height);
        // There is no type check here, so this getter never returns null. The dispatcher's html
        // filter is its only gate.
        ComponentInterface componentInterface =
                new WebViewComponent( context, dataType, mboid, width, height );
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        return componentInterface;
    }


    /*******************************************************
     * Gets the HTML Label component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @param mboid - The mobile business object ID.
     * @param width - The component width.
     * @param height - The component height.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface
    getHtmlDisplay( Context context, String dataType, String mboid, int width, int height ) {
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getHtmlDisplay() context", dataType, mboid, width, height);
        ComponentInterface componentInterface = null;
        // Only the two exact constant names build an HtmlDisplayComponent.
        ComponentConstants.ComponentType typeConstant = ComponentUtilities.getComponentType( dataType );

        switch ( typeConstant ) {
            default:
                // null
                break;

            case TextLabelHTML:
            case ToolHTMLDisplay:
                componentInterface =
                        new HtmlDisplayComponent( context, dataType, mboid, width, height );
                break;
        }

        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        return componentInterface;
    }


    /*******************************************************
     * Gets a navigation menu item component.
     * @param context - The {@link Context}.
     * @param dataType - The data type as a String.
     * @return The {@link ComponentInterface} of course.
     *******************************************************/
    public static ComponentInterface getNavigationItem( Context context, String dataType ) {
        if ( DebugLog.isInDebugMode() )
            DebugLog.v("+++", "getNavigationItem() context", dataType);
        ComponentInterface componentInterface = null;
        // The accepted set differs from getButton's. btn_map and btn_add_camera_ar are included
        // here. btn_udfsubmit, ButtonIcon and ButtonImage are not, so they return null. Toggle,
        // external and plain buttons all become the same NavigationComponent, with no prefix
        // fallback.
        ComponentConstants.ComponentType typeConstant = ComponentUtilities.getComponentType( dataType );

        switch ( typeConstant ) {
            default:
                // null
                break;

            case btn_add:
            case btn_add_to_calendar:
            case btn_add_camera_ar:
            case btn_bookmark:
            case btn_bookmark_filter:
            case btn_cancel:
            case btn_customalert:
            case btn_delete:
            case btn_directions:
            case btn_edit:
            case btn_map:
            case btn_mark:
            case btn_more:
            case btn_multidevice:
            case btn_refine:
            case btn_refresh:
            case btn_reset:
            case btn_save:
            case btn_search:
            case btn_select:
            case btn_share:
            case ButtonText:
            case url_web:
            case url_audio:
            case url_video:
                componentInterface =
                        new NavigationComponent( context, dataType );
                break;
        }

        if ( DebugLog.isInDebugMode() )
            DebugLog.v("---", componentInterface);
        return componentInterface;
    }

}
