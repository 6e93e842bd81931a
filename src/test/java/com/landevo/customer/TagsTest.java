/*
 * Tags a customer, one of its contacts and one of its opportunities through their tag screens. It
 * then checks that each record and the user's tag list hold the new tags on the server. The
 * customer uses TagActivity. The contact and opportunity use SetTagActivity with the shared newTag
 * helper, since no /operate/addUser call is made here as it is in CustomerRulesTest.
 */
package com.landevo.customer;

import android.widget.EditText;
import android.widget.TextView;

import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.SetTagActivity;
import com.landevo.Activity.Tag.TagActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TagsTest extends CrmCase {

    /** Adds a new tag through the tag screen's add dialog; the new tag comes selected. */
    @Test
    public void tagACustomerAContactAndAnOpportunity() throws Exception {
        String me = login("13800000501", "Liu");
        String cid = customer(me, "长沙标签有限公司", "");
        contact(me, cid, "周九", "13966667777");
        oppo(me, cid, "标签项目");
        CustomerInfoActivity info = openCustomer("长沙标签有限公司");

        // The customer screen's tag row opens TagActivity.
        tap(info.findViewById(R.id.ll_bu_tag));
        TagActivity tags = next(info, TagActivity.class);
        tap(tags.findViewById(R.id.tv_tag_add));
        tap(dialog().findViewById(R.id.tv_dialog_sure));
        // An empty tag name only raises a toast and keeps the dialog open, so the same dialog
        // takes the name next.
        assertEquals("请输标签名称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText("重点");
        tap(dialog().findViewById(R.id.tv_dialog_sure));
        // The added tag appears in the tag list before saving.
        waitFor(() -> withText(tags.findViewById(R.id.rc_tag), "重点") != null);
        tap(tags.findViewById(R.id.tv_title_right));
        waitFor(tags::isFinishing);
        back(info, tags);
        // After the save and result hand-back, the first tag slot of the customer screen shows the
        // tag.
        assertEquals("重点", ((TextView) info.findViewById(R.id.tv_bu_tag1)).getText().toString());

        waitFor(() -> withText(info.findViewById(R.id.rv_cu_lian_xi_ren), "周九") != null);
        touch(info.findViewById(R.id.rv_cu_lian_xi_ren), "周九");
        ContactsInfoActivity person = next(info, ContactsInfoActivity.class);
        tap(person.findViewById(R.id.rl_co_label));
        SetTagActivity personTags = next(person, SetTagActivity.class);
        newTag(personTags, R.id.tv_set_tag_add, "决策人");
        tap(personTags.findViewById(R.id.tv_title_right));
        // back() also asserts that the tag screen finished on its save.
        back(person, personTags);
        // The contact shows the label before the contact itself is saved.
        assertEquals("决策人", ((TextView) person.findViewById(R.id.tv_co_label)).getText().toString());
        tap(person.findViewById(R.id.tv_title_right));
        // The label reaches the server only through this contact save.
        waitFor(person::isFinishing);

        waitFor(() -> withText(info.findViewById(R.id.rv_cu_shan_ji_ren), "标签项目") != null);
        touch(info.findViewById(R.id.rv_cu_shan_ji_ren), "标签项目");
        BusinessInfoActivity deal = next(info, BusinessInfoActivity.class);
        tap(deal.findViewById(R.id.ll_bu_tag));
        SetTagActivity dealTags = next(deal, SetTagActivity.class);
        newTag(dealTags, R.id.tv_set_tag_add, "大单");
        tap(dealTags.findViewById(R.id.tv_title_right));
        // The opportunity's tag page saves on its own, without a save on the deal screen.
        waitFor(dealTags::isFinishing);

        // Customer and opportunity records keep tags under "tags", the contact under "tag".
        assertTrue(call("GET", "/customer/mylist", "uid", me).toString().contains("\"tags\":\"重点\""));
        assertTrue(call("GET", "/linkman/getdetailsbycid", "uid", me, "cid", cid).toString()
                .contains("\"tag\":\"决策人\""));
        assertTrue(call("GET", "/oppo/getdetailsbycid", "uid", me, "cid", cid).toString()
                .contains("\"tags\":\"大单\""));
        // The user's type-2 tag list also holds the contact tag added through the dialog.
        assertTrue(call("GET", "/appuser/getTag", "uid", me, "type", "2").toString().contains("决策人"));
    }
}
