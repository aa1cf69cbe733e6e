// Stand-in for the app's own server (not available here): accounts part: sign-up, log-in (email or Facebook),
// password reset, interests, radius, social links, profiles, user list, logout, notifications, invitations.
//
// Keys read:  user/register   name, email, password, device_token?
//             user/login      email, password   or   login_type "Facebook", facebook_token (a token listed in
//                             data/facebook_events.json; the Facebook user is found or made), device_token?
//             user/forget_password  email  -> the reset code is kept per email and told in message and data.code
//             user/change_recover_password  email, code, password
//             chat/send_email  email (comma-joined), message, date, event_id? (invited users get a notification)
// Login/register data: access_token, user_id, stream_name, name, username, email, image, login_type, new_user.
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

module.exports = function (api) {
  const { store, route, ok, fail, notify, fileUrl, util } = api;
  store.resetCodes = {}; // email -> code
  store.invites = [];
  store.sms = [];

  const SOCIAL = { facebook: 'facebook_url', twitter: 'twitter_url', linkedin: 'linkedin_url', instagram: 'instagram_url' };
  const validEmail = s => /^[^\s@,]+@[^\s@,]+\.[^\s@,]+$/.test(s);
  const byId = id => store.users.find(u => u.id === String(id));
  const byEmail = email => store.users.find(u => u.email.toLowerCase() === String(email).trim().toLowerCase());
  const profile = (u, own) => Object.assign({ id: u.id, username: u.name, name: u.name, image: u.image },
    own ? { email: u.email } : {}, ...Object.values(SOCIAL).map(k => ({ [k]: u[k] })));

  function newUser(name, email, password, extra) {
    const id = store.nextId('user');
    const u = Object.assign({ id, name, email, password, image: '', interests: [], radius: '', facebook_id: '',
      facebook_url: '', twitter_url: '', linkedin_url: '', instagram_url: '', device_token: '',
      stream_name: `${name.toLowerCase().replace(/[^a-z0-9]+/g, '-').replace(/^-|-$/g, '') || 'user'}-${id}`,
      created_at: util.stamp(new Date()) }, extra);
    store.users.push(u);
    return u;
  }
  function session(u, p, message, isNew) {
    const token = util.token();
    store.sessions[token] = u.id;
    if (p.device_token) u.device_token = p.device_token;
    return ok({ access_token: token, user_id: u.id, stream_name: u.stream_name, name: u.name, username: u.name,
      email: u.email, image: u.image, login_type: String(p.login_type || '').toLowerCase() === 'facebook' ? 'Facebook' : 'email',
      new_user: isNew ? '1' : '0' }, message);
  }

  route('user/register', p => {
    const name = String(p.name || '').trim(), email = String(p.email || '').trim(), pw = String(p.password || '');
    if (!name) return fail('Please enter your name');
    if (!validEmail(email)) return fail('Please enter a valid email');
    if (pw.length < 6) return fail('Password must be at least 6 characters');
    if (byEmail(email)) return fail('Email already registered');
    return session(newUser(name, email, pw), p, 'Registered Successfully', true);
  }, { auth: false });

  route('user/login', p => {
    if (String(p.login_type || '').toLowerCase() === 'facebook') {
      const fb = api.fbUserByToken(String(p.facebook_token || ''));
      if (!fb) return fail('Facebook login failed');
      let u = store.users.find(x => x.facebook_id === fb.id), isNew = false;
      if (!u && fb.email && (u = byEmail(fb.email))) u.facebook_id = fb.id;
      if (!u) { u = newUser(fb.name, fb.email || '', '', { facebook_id: fb.id }); isNew = true; }
      return session(u, p, 'Login Successfully', isNew);
    }
    const u = byEmail(p.email || '');
    if (!u || !u.password || u.password !== String(p.password || '')) return fail('Invalid email or password');
    return session(u, p, 'Login Successfully', false);
  }, { auth: false });

  route('user/forget_password', p => {
    const u = byEmail(p.email || '');
    if (!u) return fail('Email is not registered');
    const code = String(100000 + crypto.randomInt(900000));
    store.resetCodes[u.email.toLowerCase()] = code;
    return ok({ email: u.email, code }, `Your password reset code is ${code}`);
  }, { auth: false });

  route('user/change_recover_password', p => {
    const u = byEmail(p.email || ''), key = u && u.email.toLowerCase();
    if (!u || !store.resetCodes[key]) return fail('No reset code was requested for this email');
    if (String(p.code || '').trim() !== store.resetCodes[key]) return fail('Invalid reset code');
    if (String(p.password || '').length < 6) return fail('Password must be at least 6 characters');
    u.password = String(p.password);
    delete store.resetCodes[key];
    return ok({ email: u.email }, 'Password changed successfully');
  }, { auth: false });

  const cats = u => store.categories.map(c => ({ cat_id: c.id, cat_name: c.name, selected: u.interests.includes(c.id) }));
  route('user/interests', (p, ctx) => ok({ cats: cats(ctx.user) }));

  route('user/save_interests', (p, ctx) => {
    const ids = String(p.interests || '').replace(/[\[\]"\s]/g, '').split(',').filter(Boolean);
    if (!ids.length) return fail('Select your Interest');
    const bad = ids.filter(id => !store.categories.some(c => c.id === id));
    if (bad.length) return fail('Unknown interest: ' + bad.join(','));
    ctx.user.interests = [...new Set(ids)];
    return ok({ cats: cats(ctx.user) }, 'Interests saved successfully');
  });

  // radius in km as a string; "" until the user saves one
  route('user/user_radius', (p, ctx) => ok({ radius: ctx.user.radius }));
  route('user/save_user_radius', (p, ctx) => {
    const r = Number(p.radius);
    if (!(String(p.radius || '').trim() && r > 0)) return fail('Please select a radius');
    ctx.user.radius = String(r);
    return ok({ radius: ctx.user.radius }, 'Radius saved successfully');
  });

  const socialOf = u => Object.fromEntries(Object.entries(SOCIAL).map(([k, f]) => [k, u[f]]));
  route('user/social_url', (p, ctx) => ok(socialOf(ctx.user)));
  route('user/update_social_url', (p, ctx) => {
    const field = SOCIAL[String(p.url_type || '').toLowerCase()];
    if (!field) return fail('Invalid url type');
    const url = String(p.url || '').trim();
    if (url && !/^https?:\/\/\S+$/i.test(url)) return fail('Enter Valid url');
    ctx.user[field] = url;
    return ok(socialOf(ctx.user), url ? `${p.url_type} linked successfully` : `${p.url_type} unlinked successfully`);
  });

  route('user/user_detail', (p, ctx) => {
    const u = ctx.rest[0] ? byId(ctx.rest[0]) : ctx.user;
    if (!u) return fail('User not found');
    return ok({ user: profile(u, u === ctx.user) });
  });
  route('user/user_profile', (p, ctx) => {
    const u = byId(ctx.rest[0] || '');
    if (!u) return fail('User not found');
    return ok({ user: profile(u, u === ctx.user) });
  });

  // name; image as base64 JPEG text (image_64; "" keeps it)
  route('user/edit_profile', (p, ctx) => {
    const u = ctx.user, name = p.name;
    if (name !== undefined) {
      if (!String(name).trim()) return fail('Please enter your name');
      u.name = String(name).trim();
    }
    if (p.image_64 && !/^https?:\/\//i.test(p.image_64)) {
      const b64 = String(p.image_64).replace(/^data:[^,]*;base64,/, '').replace(/\s+/g, '');
      if (!/^[A-Za-z0-9+\/_-]+=*$/.test(b64)) return fail('Invalid image');
      const saved = `user_${u.id}_${Date.now()}.jpg`;
      fs.writeFileSync(path.join(api.uploadDir, saved), Buffer.from(b64, 'base64'));
      u.image = fileUrl(saved);
    }
    return ok({ user: profile(u, true) }, 'Profile Updated Successfully');
  });

  route('user/all', (p, ctx) => ok(store.users.filter(u => u !== ctx.user).map(u => ({ id: u.id, username: u.name, image: u.image }))));

  route('user/logout', p => {
    delete store.sessions[p.access_token];
    return ok({}, 'Logout Successfully');
  });

  const mine = ctx => store.notifications.filter(n => n.user_id === ctx.user.id);
  route('notification', (p, ctx) => ok(mine(ctx).sort((a, b) => b.created - a.created)
    .map(n => ({ id: n.id, text: n.text, uid: n.user_id, readstatus: n.is_read, event_id: n.event_id }))));
  route('notification/markread', (p, ctx) => {
    const list = mine(ctx).filter(n => n.id === String(ctx.rest[0] || ''));
    if (!list.length) return fail('Notification not found');
    list.forEach(n => { n.is_read = '1'; });
    return ok({ id: list[0].id }, 'Successfully set as read');
  });

  const splitList = s => String(s || '').split(/[,;\s]+/).map(x => x.trim()).filter(Boolean);
  route('chat/send_email', (p, ctx) => {
    const emails = splitList(p.email);
    if (!emails.length) return fail('Add emails to invite friends');
    const bad = emails.filter(e => !validEmail(e));
    if (bad.length) return fail('Invalid email: ' + bad.join(', '));
    const ev = p.event_id && store.events.find(e => e.id === String(p.event_id));
    if (p.event_id && !ev) return fail('Event not found');
    for (const email of emails) {
      store.invites.push({ id: store.nextId('invite'), from: ctx.user.id, email, message: p.message || '',
        date: p.date || util.stamp(new Date()), event_id: ev ? ev.id : '' });
      const u = ev && byEmail(email);
      if (u && u !== ctx.user) notify(u.id, ev.id, `${ctx.user.name} invited you to "${ev.title}"${p.message ? ': ' + p.message : ''}`);
    }
    return ok({ invited: emails }, 'Invitation sent successfully');
  });

  route('chat/send_sms', (p, ctx) => {
    // numbers as the app sends them: comma-separated, each as the contact stores it ("+91 98450 67890")
    const to = String(p.to || '').split(',').map(x => x.trim()).filter(Boolean);
    if (!to.length) return fail('Add contacts to invite friends');
    const bad = to.filter(n => !/^\+?\d{6,15}$/.test(n.replace(/[\s().-]/g, '')));
    if (bad.length) return fail('Invalid number: ' + bad.join(', '));
    for (const number of to) store.sms.push({ id: store.nextId('sms'), from: ctx.user.id, to: number, message: p.message || '', created: Date.now() });
    return ok({ sent: to }, 'Invitation sent to ' + to.join(', '));
  });
};
