/*
 * Backs a ViewPager with fragments and their titles kept in two parallel lists. addFragment
 * appends to both, so the same index gives a page and its title, and the count comes from
 * fragments alone. The constructor throws if the manager is null.
 */
package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CategoryPagerAdapter( manager: FragmentManager?) : FragmentPagerAdapter(manager!!) {
    val fragments: MutableList<Fragment> = ArrayList<Fragment>()
    val titles: MutableList<String> = ArrayList<String>()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles.get(position)
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }
}
