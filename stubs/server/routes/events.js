// routes/events.js — stand-in server's events part: event lists, map, search, detail, add/edit, save for later, calendar, profile events, delete, Facebook import, categories.
//
// Keys read by events/add and events/edit (as AddEventActivity sends them):
//   id (or the path rest, events/edit/<id>)   edit only: the event to change (owner only)
//   title (required), description, category (a cat_id as categories answers it)
//   date (yyyy-MM-dd, required), time (HH:mm), end_date ("yyyy-MM-dd HH:mm")
//   address                                   "" keeps the event's (the detail screen hands the form none)
//   latitude, longitude                       both empty: those of the address when data/places.json knows it
//   image                                     base64 JPEG; "" keeps the event's image
//   tag_ids                                   "1,2,3", "" keeps the event's; each newly tagged user gets a notification
//   invite_emails, invite_email_message       recorded as chat/send_email records them; an invited user gets a notification
// Event rows answered by the lists and detail: id, title, category, date (yyyy-MM-dd), time (HH:mm),
//   end_date ("yyyy-MM-dd HH:mm"), end_time, video_url, image_url, user_id, latitude, longitude, created_at,
//   created_date, description, parent, block_status, image_block_status, video_block_status, own, address,
//   current_date (yyyy-MM-dd), tag_ids.
const fs = require('fs');
const path = require('path');
const places = require('../data/places.json');

module.exports = function (api) {
  const { store, route, ok, fail, notify, fileUrl } = api;
  store.saved = store.saved || {}; // userId -> [eventId] saved for later
  const FACEBOOK_CATEGORY = '19'; // AdapterVideos shows the Facebook label for category "19"
  const PAGE = 10;

  const { ymd, stamp } = api.util;
  const pad = n => String(n).padStart(2, '0');
  const today = () => ymd(new Date());
  const addDays = (s, n) => { const [y, m, d] = s.split('-').map(Number); return ymd(new Date(y, m - 1, d + n)); };
  const dayDiff = (a, b) => { const u = s => { const [y, m, d] = s.split('-').map(Number); return Date.UTC(y, m - 1, d); }; return Math.round((u(b) - u(a)) / 864e5); };
  const first = (p, ...keys) => { for (const k of keys) if (p[k] !== undefined) return String(p[k]); return undefined; };

  // "2024-05-03", "03-05-2024", "03/05/2024", "2024-05-03 18:30", "2024-05-03T18:30:00" -> { date, time }
  function normDate(s) {
    s = String(s || '').trim();
    let m = s.match(/^(\d{4})[-\/.](\d{1,2})[-\/.](\d{1,2})(?:[ T](.*))?$/), y, mo, d;
    if (m) [y, mo, d] = [m[1], m[2], m[3]];
    else if ((m = s.match(/^(\d{1,2})[-\/.](\d{1,2})[-\/.](\d{4})(?:[ T](.*))?$/))) [d, mo, y] = [m[1], m[2], m[3]];
    else return { date: '', time: '' };
    const dt = new Date(+y, +mo - 1, +d);
    if (dt.getMonth() !== +mo - 1) return { date: '', time: '' };
    return { date: ymd(dt), time: normTime(m[4]) };
  }
  function normTime(s) {
    const m = String(s || '').trim().match(/^(\d{1,2}):(\d{2})(?::\d{2})?\s*([AaPp])?\.?[Mm]?\.?/);
    if (!m) return '';
    let h = +m[1];
    if (m[3]) h = (h % 12) + (/p/i.test(m[3]) ? 12 : 0);
    return h < 24 && +m[2] < 60 ? `${pad(h)}:${m[2]}` : '';
  }
  const endOf = e => e.end_date && e.end_date >= e.start_date ? e.end_date : e.start_date;
  const coord = v => (v !== '' && v != null && isFinite(+v)) ? String(+v) : '';
  const hasCoords = e => coord(e.latitude) !== '' && coord(e.longitude) !== '';

  function row(e, user, current) {
    const end = endOf(e), endTime = e.end_time || e.start_time || '';
    return {
      id: e.id, title: e.title, category: e.category, date: e.start_date, time: e.start_time || '',
      end_date: endTime ? `${end} ${endTime}` : end, end_time: e.end_time || '',
      video_url: e.video || '', image_url: e.image || '', user_id: e.user_id,
      latitude: coord(e.latitude), longitude: coord(e.longitude),
      created_at: e.created_at, created_date: e.created_at, description: e.description || '',
      parent: '0', block_status: '0', image_block_status: e.image ? '0' : '1', video_block_status: e.video ? '0' : '1',
      own: user && e.user_id === user.id ? '1' : '0', address: e.address || '',
      current_date: current || e.start_date, tag_ids: (e.tag_ids || []).join(','),
    };
  }
  const byDate = (a, b) => (a.cur + (a.e.start_time || '')).localeCompare(b.cur + (b.e.start_time || '')) || (+a.e.id - +b.e.id);
  const inCategory = (e, cat) => !cat || String(e.category) === String(cat);
  // events running on some day of [from, to]; the answer's current_date is the first such day
  function inRange(list, from, to) {
    const out = [];
    for (const e of list) {
      if (!e.start_date || e.start_date > to || endOf(e) < from) continue;
      out.push({ e, cur: e.start_date > from ? e.start_date : from });
    }
    return out.sort(byDate);
  }
  const findEvent = id => store.events.find(e => e.id === String(id));
  const eventIdOf = (p, ctx) => first(p, 'id') || (ctx.rest && ctx.rest[0]) || '';

  // image as base64 JPEG text -> served URL (undefined: none sent, the event keeps its image)
  function imageFrom(p, id) {
    const s = String(p.image || '').replace(/\s+/g, '');
    if (!s) return undefined;
    const name = `event_${id}_${Date.now()}.jpg`;
    fs.writeFileSync(path.join(api.uploadDir, name), Buffer.from(s, 'base64'));
    return fileUrl(name);
  }
  const tagsOf = s => String(s || '').split(/[\s,\[\]"']+/).filter(Boolean);

  // fills e from the posted fields; returns an error text or { added: newly tagged user ids }
  function apply(e, p, ctx) {
    if (p.title !== undefined) e.title = p.title.trim();
    if (p.description !== undefined) e.description = p.description;
    if (p.category !== undefined) e.category = p.category;
    if (p.date !== undefined) e.start_date = normDate(p.date).date;
    if (p.time !== undefined) e.start_time = normTime(p.time);
    if (p.end_date !== undefined) { const n = normDate(p.end_date); e.end_date = n.date; e.end_time = n.time; }
    if (p.address) e.address = p.address;
    const known = !coord(p.latitude) && !coord(p.longitude) && places.find(pl => pl.description === p.address);
    if (p.latitude !== undefined) e.latitude = known ? String(known.lat) : coord(p.latitude);
    if (p.longitude !== undefined) e.longitude = known ? String(known.lng) : coord(p.longitude);
    if (!e.title) return 'Please enter event title';
    if (!e.start_date) return 'Please select a valid event date';
    if (e.end_date && e.end_date < e.start_date) return 'End date must not be before start date';
    if (!e.id) e.id = store.nextId('event');
    const img = imageFrom(p, e.id);
    if (img !== undefined) e.image = img;
    const newTags = tagsOf(p.tag_ids).filter(id => id !== e.user_id && store.users.some(u => u.id === id));
    const added = newTags.filter(id => !(e.tag_ids || []).includes(id));
    if (p.tag_ids) e.tag_ids = newTags;
    for (const email of tagsOf(p.invite_emails)) {
      store.invites.push({ id: store.nextId('invite'), from: ctx.user.id, email, message: p.invite_email_message || '', date: today(), event_id: e.id });
      const u = store.users.find(x => x.email.toLowerCase() === email.toLowerCase());
      if (u && u !== ctx.user) notify(u.id, e.id, `${ctx.user.name} invited you to "${e.title}"`);
    }
    return { added };
  }

  // events: the tab/date filter (type) or View_Local_Events' category + day (date)
  route('events', (p, ctx) => {
    const cat = p.event_type || '';
    const mine = store.events.filter(e => inCategory(e, cat));
    if (p.type === undefined && p.date !== undefined) {
      const day = normDate(p.date).date;
      if (!day) return fail('Please select a valid date');
      const found = inRange(mine, day, day).map(x => row(x.e, ctx.user, x.cur));
      if (found.length) return ok(found);
      const next = mine.map(e => e.start_date).filter(s => s && s > day).sort()[0];
      return fail('No Event Found', next ? { future_date: next, future_date_diffrence: String(dayDiff(day, next)) }
        : { future_date: 'No Future Events', future_date_diffrence: '0' });
    }
    const now = today();
    let from, to;
    switch (String(p.type || '5')) {
      case '1': from = to = now; break;
      case '2': from = to = addDays(now, 1); break;
      case '3': from = now; to = addDays(now, 6); break;
      case '4': {
        from = normDate(p.start_date).date; to = normDate(p.end_date).date || from;
        if (!from) return fail('Please select a valid date');
        if (to < from) [from, to] = [to, from];
        break;
      }
      default: from = now; to = '9999-12-31';
    }
    const all = inRange(mine, from, to);
    const page = p.page_id === undefined || p.page_id === '' ? null : Math.max(0, parseInt(p.page_id, 10) || 0);
    const part = page === null ? all : all.slice(page * PAGE, page * PAGE + PAGE);
    return Object.assign(ok(part.map(x => row(x.e, ctx.user, x.cur))), { total_events: all.length });
  });

  // events/map: events (not yet over) with coordinates; near the given latitude/longitude within the user's radius when sent
  route('events/map', (p, ctx) => {
    const now = today(), la = +p.latitude, lo = +p.longitude, r = +(ctx.user.radius || 0);
    const near = e => {
      if (!(p.latitude && p.longitude && isFinite(la) && isFinite(lo) && r > 0)) return true;
      const rad = x => x * Math.PI / 180, dLa = rad(+e.latitude - la), dLo = rad(+e.longitude - lo);
      const h = Math.sin(dLa / 2) ** 2 + Math.cos(rad(la)) * Math.cos(rad(+e.latitude)) * Math.sin(dLo / 2) ** 2;
      return 2 * 6371 * Math.asin(Math.sqrt(h)) <= r;
    };
    return ok(store.events.filter(e => hasCoords(e) && (!e.start_date || endOf(e) >= now) && near(e))
      .map(e => row(e, ctx.user, e.start_date > now ? e.start_date : now)));
  });

  // events/search_event: title/description/address contains the text; optional category and dates; ten a page
  route('events/search_event', (p, ctx) => {
    const q = String(p.search || '').trim().toLowerCase();
    if (!q) return ok([]);
    let list = store.events.filter(e => inCategory(e, p.event_type) &&
      [e.title, e.description, e.address].some(s => String(s || '').toLowerCase().includes(q)));
    const from = normDate(p.start_date).date;
    const found = from ? inRange(list, from, normDate(p.end_date).date || from)
      : list.map(e => ({ e, cur: e.start_date })).sort(byDate);
    const page = Math.max(0, parseInt(p.page_id, 10) || 0);
    // SearchEventActivity opens parent "1" as the user's own event
    return ok(found.slice(page * PAGE, page * PAGE + PAGE)
      .map(x => Object.assign(row(x.e, ctx.user, x.cur), { parent: x.e.user_id === ctx.user.id ? '1' : '0' })));
  });

  route('events/detail', (p, ctx) => {
    const e = findEvent(eventIdOf(p, ctx));
    if (!e) return fail('Event not found');
    const now = today();
    return ok([row(e, ctx.user, e.start_date <= now && endOf(e) >= now ? now : e.start_date)]);
  });

  route('events/add', (p, ctx) => {
    const e = { id: '', user_id: ctx.user.id, title: '', description: '', category: '', start_date: '', start_time: '',
      end_date: '', end_time: '', address: '', latitude: '', longitude: '', image: '', video: '', tag_ids: [], created_at: stamp(new Date()) };
    const r = apply(e, p, ctx);
    if (typeof r === 'string') return fail(r);
    store.events.push(e);
    for (const id of e.tag_ids) notify(id, e.id, `${ctx.user.name} tagged you in the event "${e.title}"`);
    return ok(row(e, ctx.user), 'Event Added Successfully');
  });

  route('events/edit', (p, ctx) => {
    const old = findEvent(eventIdOf(p, ctx));
    if (!old) return fail('Event not found');
    if (old.user_id !== ctx.user.id) return fail('You can edit only your own events');
    const e = Object.assign({}, old, { tag_ids: [...(old.tag_ids || [])] });
    const r = apply(e, p, ctx);
    if (typeof r === 'string') return fail(r);
    Object.assign(old, e);
    for (const id of r.added) notify(id, e.id, `${ctx.user.name} tagged you in the event "${e.title}"`);
    const told = new Set([...r.added, ctx.user.id]);
    for (const id of [...e.tag_ids, ...Object.keys(store.saved).filter(u => store.saved[u].includes(e.id))])
      if (!told.has(id)) { told.add(id); notify(id, e.id, `${ctx.user.name} updated the event "${e.title}"`); }
    return ok(row(old, ctx.user), 'Event Updated Successfully');
  });

  // events/clone_event/<id>: save another user's event for later (shows in the calendar)
  route('events/clone_event', (p, ctx) => {
    const e = findEvent(eventIdOf(p, ctx));
    if (!e) return fail('Event not found');
    if (e.user_id === ctx.user.id) return fail('This is your own event');
    const list = store.saved[ctx.user.id] = store.saved[ctx.user.id] || [];
    if (list.includes(e.id)) return fail('Event already saved');
    list.push(e.id);
    return ok({ id: e.id }, 'Event Saved Successfully');
  });

  // events/calender/0: own and saved events grouped by start date; parent "0" = own, else the saved event's id
  route('events/calender', (p, ctx) => {
    const uid = ctx.user.id, saved = store.saved[uid] || [], days = {};
    for (const e of store.events) {
      const own = e.user_id === uid;
      if (!e.start_date || !(own || saved.includes(e.id))) continue;
      (days[e.start_date] = days[e.start_date] || []).push(Object.assign(row(e, ctx.user), { parent: own ? '0' : e.id }));
    }
    return ok(Object.keys(days).sort().map(date => ({ date, events: days[date].sort((a, b) => a.time.localeCompare(b.time)) })));
  });

  // events/user/<user id>: a user's events for the profile's events tab (signed-in user when none/"0")
  route('events/user', (p, ctx) => {
    const uid = ctx.rest && ctx.rest[0] && ctx.rest[0] !== '0' ? ctx.rest[0] : ctx.user.id;
    // badge: the owner's unread notifications about the event
    const badges = e => store.notifications.filter(n => n.event_id === e.id && n.user_id === e.user_id && n.is_read !== '1').length;
    return ok(store.events.filter(e => e.user_id === String(uid))
      .sort((a, b) => b.start_date.localeCompare(a.start_date) || (+b.id - +a.id))
      .map(e => Object.assign(row(e, ctx.user), { event_id: e.id, video_type: 'local', total_badges: String(badges(e)) })));
  });

  route('events/delete', (p, ctx) => {
    const e = findEvent(eventIdOf(p, ctx));
    if (!e) return fail('Event not found');
    if (e.user_id !== ctx.user.id) return fail('You can delete only your own events');
    store.events.splice(store.events.indexOf(e), 1);
    for (const u of Object.keys(store.saved)) store.saved[u] = store.saved[u].filter(id => id !== e.id);
    return ok({ id: e.id }, 'Event Deleted Successfully');
  });

  // events/facebook: fbdata = JSON array of {image, event, date, time, end_date ("yyyy-MM-dd HH:mm" or ""), description, id, place?}
  route('events/facebook', (p, ctx) => {
    let list;
    try { list = JSON.parse(p.fbdata || '[]'); } catch (err) { return fail('Invalid Facebook events'); }
    if (!Array.isArray(list)) return fail('Invalid Facebook events');
    const out = [];
    for (const f of list) {
      const start = normDate(f.date), end = normDate(f.end_date);
      if (!f || !f.event || !start.date) continue;
      let e = store.events.find(x => x.user_id === ctx.user.id && x.fb_id && x.fb_id === String(f.id));
      if (!e) {
        e = { id: store.nextId('event'), user_id: ctx.user.id, fb_id: String(f.id || ''), created_at: stamp(new Date()), tag_ids: [], video: '' };
        store.events.push(e);
      }
      const place = f.place || {}, loc = place.location || {};
      Object.assign(e, { title: String(f.event), description: String(f.description || ''), category: FACEBOOK_CATEGORY,
        start_date: start.date, start_time: normTime(f.time) || start.time, end_date: end.date, end_time: end.time,
        image: String(f.image || ''), latitude: coord(loc.latitude), longitude: coord(loc.longitude),
        address: [place.name, loc.street, loc.city, loc.country].filter(Boolean).join(', ') });
      out.push(row(e, ctx.user));
    }
    return ok(out);
  });

  // categories: the seeded categories, selected = in the user's interests
  route('categories', (p, ctx) => ok({ cats: store.categories.map(c => ({ cat_id: String(c.id), cat_name: c.name,
    selected: (ctx.user.interests || []).map(String).includes(String(c.id)) })) }));

  // categories/events: a category's events grouped by start date (AddVideoActivity's link step)
  route('categories/events', (p, ctx) => {
    const days = {};
    for (const e of store.events.filter(e => e.start_date && inCategory(e, p.cat_id)))
      (days[e.start_date] = days[e.start_date] || []).push({ id: e.id, title: e.title, image_url: e.image || '', time: e.start_time || '' });
    return ok(Object.keys(days).sort().map(date => ({ date, events: days[date] })));
  });
};
